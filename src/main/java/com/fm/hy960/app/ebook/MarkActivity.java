/*
 * Lists the bookmarks saved for one book and lets the user jump to one or delete it. The book id
 * comes from the "id" extra. loadMarks reads the stored JSON array on the io scheduler and fills
 * MarkAdapter on the main thread, showing an empty view when there are none. Tapping a row posts
 * that bookmark under "mark_select" and closes the screen. Tapping a row's delete icon removes it
 * and rewrites the stored list at once.
 */
package com.fm.hy960.app.ebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.EbookMarkBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import androidx.annotation.NonNull;

public class MarkActivity extends HyBaseActivity {
    /**
     * Key for the bookmarks in PreferenceLocalDataSource. It is read with 0 as the default, though
     * onCreate finishes first if the extra is absent.
     */
    public long bookId;
    public RecyclerView recyclerView;
    public MarkAdapter adapter;

    public static void start(Context context, long id) {
        Intent intent = new Intent(context, MarkActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_mark);

        // With no id there is no list to load, so the screen closes before any view setup.
        if (getIntent() == null || !getIntent().hasExtra("id")) {
            finish();
            return;
        }

        bookId = getIntent().getLongExtra("id", 0);
        initViews();
        loadMarks();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        recyclerView = findViewById(R.id.rv_marks);
        adapter = new MarkAdapter();
        // Posts the EbookMarkBean itself, which EbookActivity.markSelected receives. Finishing
        // returns the user to the reader.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            BusUtils.post("mark_select", adapter.getItem(position));
            finish();
        });
        // Only R.id.iv_del is registered as a child click view, so this runs for the delete icon
        // alone.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            adapter.removeAt(position);
            String marks;
            // When the last bookmark is gone, an empty string is stored, the same value loadMarks
            // and saveMark treat as no bookmarks. Otherwise the remaining rows are serialized in
            // their displayed order, newest first as saveMark wrote them.
            if (adapter.getItemCount() == 0) {
                adapter.setEmptyView(R.layout.view_no_data);
                marks = "";
            } else {
                marks = JSON.toJSONString(adapter.getData());
            }

            PreferenceLocalDataSource dataSource = PreferenceLocalDataSource.INSTANCE;
            dataSource.saveBookMarks(bookId, marks);
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the stored bookmark string off the main thread and turns it into a list. It then shows
     * the rows, or the no-data view when the list is empty.
     */
    public final void loadMarks() {
        Disposable disposable = Flowable.just(bookId)
                .map(new Function<Long, List<EbookMarkBean>>() {
                    @Override
                    public List<EbookMarkBean> apply(@NonNull Long aLong) throws Exception {
                        PreferenceLocalDataSource dataSource = PreferenceLocalDataSource.INSTANCE;
                        String savedMarks = dataSource.getBookMarks(aLong);
                        List<EbookMarkBean> marks = new ArrayList<>();
                        // Missing or empty storage yields an empty list rather than a parse
                        // attempt.
                        if (!TextUtils.isEmpty(savedMarks)) {
                            marks = JSON.parseArray(savedMarks, EbookMarkBean.class);
                        }

                        return marks;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<EbookMarkBean>>() {
                    @Override
                    public void onNext(List<EbookMarkBean> ebookBeans) {
                        if (ebookBeans != null && ebookBeans.size() > 0) {
                            adapter.setList(ebookBeans);
                        } else {
                            // Clears any rows before the empty view is set.
                            adapter.setList(null);
                            adapter.setEmptyView(R.layout.view_no_data);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Binds only the bookmark text to each row. The delete icon is registered for child clicks in
     * the constructor.
     */
    public class MarkAdapter extends BaseQuickAdapter<EbookMarkBean, BaseViewHolder> {
        public MarkAdapter() {
            super(R.layout.item_ebook_mark);
            addChildClickViewIds(R.id.iv_del);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, EbookMarkBean item) {
            holder.setText(R.id.tv_mark, item.getMark());
        }
    }
}
