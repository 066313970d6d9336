/*
 * Shows the paged comments of one article, work collection or work item, and lets a logged-in user
 * post a new comment. The start method picks an intent extra, and onCreate turns that extra into a
 * type string and target id, then wires pull-to-refresh to refreshComments and scroll-end loading
 * to loadComments. Both paths request pages through loadComments, which keeps page, isLoading and
 * hasMore in step across the callbacks. Posting opens a CommentDialog whose text goes to
 * sendComment, and the returned comment is prepended to the list.
 */
package com.fm.hy960.app.comment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media4.ViewUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.bean.WorkItemBean;
import com.fm.hy960.bean.WorkItemDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class CommentListActivity extends HyBaseActivity {

    public static final String EXTRA_NEWS = "news";
    public static final String EXTRA_WORK = "work";
    public static final String EXTRA_WORK_ITEM = "work_item";

    //是评论列表，但是可能是不同type，所以做了三个启动方法
    public static void startForNews(Context context, BaseNewsBean news) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(EXTRA_NEWS, news);
        context.startActivity(intent);
    }

    public static void startForWork(Context context, WorkDetailBean news) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(EXTRA_WORK, news);
        context.startActivity(intent);
    }

    public static void startForWorkItem(Context context, WorkItemDetailBean news) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(EXTRA_WORK_ITEM, news);
        context.startActivity(intent);
    }

    public HyPtrFrameLayout ptrLayout;
    public LoadMoreRecycleView recyclerView;
    public CommentAdapter adapter;

    public CompositeDisposable disposables;
    /**
     * Remembers the current page request so refreshComments can cancel it.
     */
    private Disposable loadDisposable;

    /**
     * Set from the size of the last page and forced true after a failure; the scroll listener
     * loads more only while this is true.
     */
    public boolean hasMore = false;
    public boolean isLoading = false;
    /**
     * Holds 0 until the first request; loadComments increments it before each request and a
     * failure steps it back.
     */
    public int page = 0;
    public String type = "article";
    /**
     * Stays 0 when no extra or a null bean arrives, and then loadComments and sendComment return
     * without sending a request.
     */
    public long id = 0;
    public int commentNum = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        disposables = new CompositeDisposable();

        if (getIntent() != null) {
            // The extras are checked in order, so if several are present the news extra wins, then
            // the work extra, then the work item extra.
            if (getIntent().hasExtra(EXTRA_NEWS)) {
                type = "article";
                NewsDetailBean news = (NewsDetailBean) getIntent().getSerializableExtra(EXTRA_NEWS);
                if (news != null) {
                    id = news.getId();
                    commentNum = news.getCommentNum();
                }
            } else if (getIntent().hasExtra(EXTRA_WORK)) {
                type = "proCollection";
                WorkDetailBean news = (WorkDetailBean) getIntent().getSerializableExtra(EXTRA_WORK);
                if (news != null) {
                    id = news.getId();
                    commentNum = news.getCommentNum();
                }
            } else if (getIntent().hasExtra(EXTRA_WORK_ITEM)) {
                type = "program";
                WorkItemBean news = (WorkItemDetailBean) getIntent().getSerializableExtra(EXTRA_WORK_ITEM);
                if (news != null) {
                    id = news.getId();
                    commentNum = news.getCommentNum();
                }
            }
        }


        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.comment_count_title), commentNum));
        findViewById(R.id.tv_comment_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        ptrLayout = findViewById(R.id.ptr_view);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshComments();
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);


        recyclerView = findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadComments();
                }
            }
        });
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        // The initial load does not come from a pull, which is why hideRefresh checks
        // isRefreshing.
        refreshComments();
    }


    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void refreshComments() {
        // Resetting to 0 makes loadComments request page 1, and a successful page 1 replaces the
        // list instead of appending to it.
        page = 0;
        if (isLoading && loadDisposable != null) {
            // CompositeDisposable.remove also disposes the request, so its callbacks never run and
            // cannot touch page or the list; isLoading is reset here because no callback will
            // reset it.
            disposables.remove(loadDisposable);
            isLoading = false;
        }
        loadComments();
    }

    public final void loadComments() {
        // Only one page request runs at a time, so repeated scroll-end events do not request the
        // same page twice.
        if (isLoading) {
            return;
        }
        if (id == 0) {
            return;
        }

        // Incremented before sending so the callbacks see the page they asked for: 1 after a
        // refresh, then 2, 3 and so on.
        page += 1;
        isLoading = true;
        addDisposable(loadDisposable = ApiDataSource.INSTANCE.getCommentList(type, id, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CommentBean> response) {
                        // Cleared before the finishing check so the flag is never left set.
                        isLoading = false;
                        if (isFinishing()) {
                            return;
                        }
                        List<CommentBean> list = response.getData();
                        if (list != null) {
                            // A full page is taken to be 20 items: 20 results mean another page
                            // may follow, while 13 mean this was the last page. A null list
                            // changes nothing on screen.
                            hasMore = list.size() >= 20;
                            if (page == 1) {
                                hideRefresh();
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }
                            adapter.setHasMore(hasMore);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        isLoading = false;
                        // After a failure, hasMore is forced true and page is stepped back, so the
                        // next scroll-end retries the same page: a failed page 3 leaves page at 2,
                        // and the retry requests page 3 again.
                        hasMore = true;
                        if (isFinishing()) {
                            return;
                        }
                        if (page == 1) {
                            hideRefresh();
                            // A failed first page empties the list, because setData clears the
                            // comments and then ignores the null list.
                            adapter.setData(null);
                        }
                        adapter.setHasMore(hasMore);
                        page -= 1;
                    }
                }));
    }

    /**
     * Called for both refreshes and the first load, so refreshComplete is sent only while a pull
     * is in progress.
     */
    public void hideRefresh() {
        if (ptrLayout != null) {
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    public void sendComment(String content) {
        if (id == 0) {
            return;
        }
        addDisposable(ApiDataSource.INSTANCE.sendComment(type, id, content)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommentBean> response) {
                        if (isFinishing()) {
                            return;
                        }
                        // The new comment is prepended and the list scrolls to the top to show it;
                        // the success toast appears even when no comment data comes back.
                        if (response.getData() != null) {
                            adapter.addComment(response.getData());
                            recyclerView.scrollToPosition(0);
                        }
                        showToastResource(R.string.comment_success);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        showToast(msg);
                    }
                }));
    }


    public final void showCommentDialog() {
        // The dialog opens only when ensureLogin returns true, and its submit callback sends the
        // typed text with the current type and id.
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog dialog = CommentDialog.newInstance("");
            dialog.setSubmitListener(new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String reply) {
                    sendComment(reply);
                }
            });
            dialog.show(getSupportFragmentManager(), "input");
        }
    }
}
