/*
 * Lets the user pick tags for a program from a server-loaded keyword grid and returns the choice
 * to the caller. The caller opens it for a result, passing the currently chosen keywords as a
 * string. onCreate reads that string, wires the back and save buttons, and then fetches keywords.
 * The grid and its adapter are built only once the fetch succeeds. Save reads the selection back
 * from the adapter and returns it under "key_like".
 */
package com.fm.hy960.app.gongzuotai.program;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.allkey.TvAllKeyAdapter;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.KeywordsBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AddPragramLikeActivity extends HyBaseActivity {

    /**
     * Extra key for the keywords passed in; the result goes back under a different key,
     * "key_like".
     */
    public static final String KEYWORDS_KEY = "keywords";
    public RecyclerView keyRecyclerView;
    public GridLayoutManager layoutManager;
    public TvAllKeyAdapter adapter;
    public List<KeywordsBean> keywordList = new ArrayList<>();
    public String selectedKeywords = "";


    public static void start(Activity context, String selectedKeywords, int requestCode) {
        Intent intent = new Intent(context, AddPragramLikeActivity.class);
        intent.putExtra(KEYWORDS_KEY, selectedKeywords);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * On success the server list replaces keywordList and the grid is built from it. On failure
     * the message is only logged, so adapter stays null and save does nothing.
     */
    public void loadKeywords() {
        ApiDataSource.INSTANCE.getKeyWords()
                .compose(RxSchedulers.normalSchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<List<KeywordsBean>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<KeywordsBean>> listBaseResponse) {
                        listBaseResponse.getData();
                        keywordList = listBaseResponse.getData();
                        setupRecyclerView();
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        Log.i("UserInfoSetPresenter",msg);
                    }
                });
    }

    public void setupRecyclerView() {
        // Four columns per row.
        layoutManager = new GridLayoutManager(this, 4);
        keyRecyclerView.setNestedScrollingEnabled(false);
        keyRecyclerView.setLayoutManager(layoutManager);
        adapter = new TvAllKeyAdapter(this, keywordList);
        keyRecyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the keywords passed in are marked on the freshly
        // built grid.
        adapter.selectKeywords(selectedKeywords);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_program_like_activity);
        keyRecyclerView = findViewById(R.id.keyList);
        // The start methods always put this extra, so it holds whatever string the caller passed.
        selectedKeywords = getIntent().getStringExtra(KEYWORDS_KEY);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter exists only after a successful keyword load; before that, save neither
                // sets a result nor closes the screen.
                if (adapter == null)
                    return;
                selectedKeywords = adapter.getSelectedKeywordsText();
                Intent intent = new Intent();
                intent.putExtra("key_like", selectedKeywords);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadKeywords();
    }

    /**
     * Same as start, under a second name.
     */
    public static void startForKeywords(Activity context, String selectedKeywords, int requestCode) {
        start(context, selectedKeywords, requestCode);
    }
}
