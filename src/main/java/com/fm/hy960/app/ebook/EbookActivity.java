/*
 * Shows one e-book as a PDF. The book arrives as a serialized extra, its file is fetched off the
 * main thread through ApiDataSource, and the resulting File is handed to the PDFView. The activity
 * listens to the PDFView for page changes and load completion, and the page buttons step one page
 * at a time. Bookmarks are stored per book id as a JSON array in PreferenceLocalDataSource, and
 * saving puts the new one first. The more-dialog opens MarkActivity, whose chosen bookmark comes
 * back over the "mark_select" bus tag. Subscriptions are gathered in one CompositeDisposable that
 * is cleared on destroy.
 */
package com.fm.hy960.app.ebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.EbookBean;
import com.fm.hy960.bean.EbookMarkBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.dialog.EbookMoreDialog;
import com.fm.hy960.widget.dialog.MarkDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import io.reactivex.Flowable;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class EbookActivity extends HyBaseActivity implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener {
    /**
     * Read from the "data" extra in onCreate. loadFile and goToMarks return early while it is
     * null, and its id keys the stored bookmarks.
     */
    public EbookBean ebook;
    public PDFView pdfView;
    public TextView pageText;
    /**
     * Created at the start of onCreate, before the extra check, so onDestroy finds it even when
     * the activity finishes early.
     */
    public CompositeDisposable disposables;

    /**
     * True while a file request is in flight. loadFile ignores further calls until onNext or
     * onError resets it.
     */
    public boolean loading = false;
    /**
     * Set only in loadComplete(int). Until then markSelected ignores incoming bookmarks.
     */
    public boolean pageLoaded = false;

    /**
     * Passes the book as a Serializable extra under "data", the key onCreate checks. An intent
     * without it makes the activity finish at once.
     */
    public static void start(Context context, EbookBean data) {
        Intent intent = new Intent(context, EbookActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Tracks the subscription so onDestroy can cancel it. It is added only while the container has
     * not been disposed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Runs on the main thread when MarkActivity posts a bookmark under this tag. It jumps without
     * animation to the zero-based page that saveMark recorded.
     */
    @BusUtils.Bus(tag = "mark_select", threadMode = BusUtils.ThreadMode.MAIN)
    public void markSelected(EbookMarkBean mark) {
        if (mark == null || !pageLoaded) {
            return;
        }
        pdfView.jumpTo(mark.getPage());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

        disposables = new CompositeDisposable();

        // Without the book extra there is nothing to show, so the activity closes before any view
        // or bus setup.
        if (getIntent() == null || !getIntent().hasExtra("data")) {
            finish();
            return;
        }

        ebook = (EbookBean) getIntent().getSerializableExtra("data");
        initViews();
        // Registration comes after initViews because markSelected uses pdfView.
        BusUtils.register(this);
        loadFile();
    }

    @Override
    public void onDestroy() {
        // clear() cancels pending file loads and bookmark saves, so their callbacks do not touch
        // views after destroy.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.v_forward).setOnClickListener(this);
        findViewById(R.id.v_mark).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);

        pdfView = findViewById(R.id.pdfView);
        pageText = findViewById(R.id.tv_page);

        ((TextView) findViewById(R.id.tv_title)).setText(ebook.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                // Steps back only when not on page index 0, with an animated jump.
                if (pdfView.getCurrentPage() > 0) {
                    pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                }
                break;
            case R.id.v_forward:
                // The last valid index is pageCount - 1. With 10 pages, forward is ignored on
                // index 9.
                if (pdfView.getCurrentPage() < pdfView.getPageCount() - 1) {
                    pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                }
                break;
            case R.id.v_mark: {
                MarkDialog dialog = MarkDialog.newInstance();
                // The dialog hands back the bookmark text, and saveMark pairs it with the page
                // shown at that moment.
                dialog.setListener(this::saveMark);
                dialog.show(getSupportFragmentManager(), "mark");
                break;
            }
            case R.id.iv_more: {
                EbookMoreDialog dialog = EbookMoreDialog.newInstance();
                // The dialog's callback opens the bookmark list for this book.
                dialog.setListener(this::goToMarks);
                dialog.show(getSupportFragmentManager(), "more");
                break;
            }
        }
    }

    public void loadFile() {
        if (ebook == null) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        showLoading();
        // The fetch runs on the io scheduler and results come back on the main thread, where the
        // loading dialog and the PDFView are touched.
        addDisposable(ApiDataSource.INSTANCE
                .loadFile(ebook.getFileUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        // Both outcomes reset loading, so a later loadFile call can request the
                        // file again.
                        dismissLoading();
                        loading = false;
                        showPdf(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        loading = false;
                        showToast("文件加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Does a read-modify-write of the book's bookmark JSON on the io scheduler. An empty stored
     * string starts a new list; otherwise the array is parsed. The new mark is prepended and the
     * whole list is written back, and the success toast shows on the main thread.
     */
    public final void saveMark(String mark) {
        addDisposable(Flowable.just(mark)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        PreferenceLocalDataSource dataSource = PreferenceLocalDataSource.INSTANCE;
                        String savedMarks = dataSource.getBookMarks(ebook.getId());
                        List<EbookMarkBean> marks;
                        if (TextUtils.isEmpty(savedMarks)) {
                            marks = new ArrayList<>();
                        } else {
                            marks = JSON.parseArray(savedMarks, EbookMarkBean.class);
                        }
                        EbookMarkBean mk = new EbookMarkBean();
                        // Stores the zero-based index PDFView reports, which markSelected later
                        // passes straight back to jumpTo.
                        mk.setPage(pdfView.getCurrentPage());
                        mk.setMark(mark);
                        // newest mark goes first
                        marks.add(0, mk);

                        dataSource.saveBookMarks(ebook.getId(), JSON.toJSONString(marks));
                        return true;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        showToast("书签保存成功！");
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Registers this activity for page-change and load callbacks, so the page label and pageLoaded
     * update only once rendering of this file starts. Pages swipe horizontally, a fling moves by
     * one page, and each page is fitted in both directions.
     */
    public final void showPdf(File file) {
        pdfView.fromFile(file)
                .swipeHorizontal(true)
                .pageFling(true)
                .onPageChange(this)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .spacing(5)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }

    /**
     * Opens the bookmark list keyed by this book's id. A bookmark picked there returns through
     * markSelected.
     */
    private void goToMarks() {
        if (ebook == null) {
            return;
        }
        MarkActivity.start(this, ebook.getId());
    }

    @Override
    public void loadComplete(int nbPages) {
        pageLoaded = true;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView pages are zero-based, so page 0 shows as "1".
        pageText.setText(String.valueOf(page + 1));
    }
}
