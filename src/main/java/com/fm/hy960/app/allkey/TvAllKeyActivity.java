/*
 * Lets the user pick keywords from a server-fetched list and returns the chosen ones to the caller
 * as an activity result. The caller starts it for a result with the current comma-separated
 * keywords. onCreate keeps that string, wires the back and save buttons, then calls loadKeywords,
 * whose success callback builds a four-column grid and preselects the matching entries. Saving
 * reads the adapter's selection text and returns it under the "key_like" extra with RESULT_OK.
 * Back finishes without setting a result.
 */
package com.fm.hy960.app.allkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.KeywordsBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;

public class TvAllKeyActivity extends HyBaseActivity {
    public static final String KEYWORDS_EXTRA = "keywords";

    public RecyclerView keyRecyclerView;
    public List<KeywordsBean> keywordsList = new ArrayList<>();
    public TvAllKeyAdapter adapter;

    public GridLayoutManager layoutManager;
    /**
     * Comma-separated keywords: first the incoming extra, which getStringExtra returns as null
     * when absent, and after save the text returned to the caller.
     */
    public String selectedKeywords = "";

    /**
     * On success the response data replaces keywordsList and the grid is built. On failure the
     * message is only logged and adapter stays null, so the save button then does nothing.
     */
    public void loadKeywords() {
        ApiDataSource.INSTANCE.getKeyWords()
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse<List<KeywordsBean>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<KeywordsBean>> stringBaseResponse) {
                        stringBaseResponse.getData();

                        keywordsList = stringBaseResponse.getData();
                        setupRecyclerView();
                    }

                    @Override
                    public void onFailure(String code, String errorMessage) {
                        Log.i("UserInfoSetPresenter", errorMessage);
                    }
                });
    }

     /**
      * Builds a fresh adapter over the current keywordsList on each call, then preselects from
      * selectedKeywords, so the extra must already be read; onCreate ensures this by calling
      * loadKeywords last.
      */
     public void setupRecyclerView() {
         layoutManager = new GridLayoutManager(this, 4);
         keyRecyclerView.setNestedScrollingEnabled(false);
         keyRecyclerView.setLayoutManager(layoutManager);

         // 创建适配器并传递数据
         adapter = new TvAllKeyAdapter(this, keywordsList);
         keyRecyclerView.setAdapter(adapter);
         adapter.selectKeywords(selectedKeywords);

     }

    public static void start(Activity context, String keywords, int requestCode) {
        Intent intent = new Intent(context, TvAllKeyActivity.class);
        intent.putExtra(KEYWORDS_EXTRA, keywords);
        context.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity context, String keywords, int requestCode) {
        start(context, keywords, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_allkey_activity);

        // 1. 初始化 RecyclerView
        keyRecyclerView = findViewById(R.id.keyList);

        // Read before loadKeywords is started, so the preselection in setupRecyclerView sees it.
        selectedKeywords = getIntent().getStringExtra(KEYWORDS_EXTRA);

        // 2. 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 3. 保存按钮
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter exists only after keywords load, so a tap on save before then is ignored
                // and the screen stays open.
                if (adapter == null) return;

                // 获取选中内容
                selectedKeywords = adapter.getSelectedKeywordsText();


                Intent data = new Intent();
                data.putExtra("key_like", selectedKeywords);
                setResult(RESULT_OK, data);
                finish();

            }
        });

        // 4. 加载数据
        loadKeywords();
    }
}
