/*
 * Holds the state of one post detail screen and performs its network work: the post, its id, the
 * comment page counter and the loading and has-more flags. loadPost shows a post handed in through
 * setPostInfo at once, or fetches it by the id from setPostId, and in both cases then loads the
 * first comment page; later pages come from loadComments calls made by the view. Every request
 * goes through ApiDataSource with the shared scheduler transform and is added to one
 * CompositeDisposable, which detachView disposes before clearing the view reference.
 */
package com.fm.hy960.app.post;

import android.util.Log;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class PostDetailPresenter implements PostDetailContract.Presenter {

    public PostDetailContract.View2 view;

    public CompositeDisposable disposables;

    public PostDetailPresenter(PostDetailContract.View2 view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Zero means no id is known; loadComments and sendComment then return without a request.
     */
    public long postId = 0;

    public BasePostBean post;

    public BasePostBean cachedPost;

    /**
     * Last page requested; 0 before any load, so the first request asks for page 1.
     */
    public int commentPage = 0;

    /**
     * Set while a comment request is in flight, so a second loadComments call returns at once.
     */
    public boolean loadingComments = false;

    public boolean hasMoreComments = false;


    @Override
    public void setPostInfo(BasePostBean info) {
        this.post = info;
        // The id comes from the post so comments, likes and deletion work without a separate
        // setPostId.
        this.postId = info.getId();
    }

    @Override
    public void setPostId(long id) {
        this.postId = id;
    }

    @Override
    public BasePostBean getCurrentPost() {
        if (post != null) {
            return post;
        }
        return null;
    }

    @Override
    public void loadPost() {
        // A post given up front is shown without a detail request.
        if (post != null) {
            view.showPost(post);
            loadComments();
        } else {
            Disposable disposable = ApiDataSource.INSTANCE
                    .getPostDetail(postId)
                    .compose(RxSchedulers.<BaseResponse<BasePostBean>>applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<BasePostBean>>() {
                        @Override
                        public void onFailure(String code, String error) {
                            if (view != null) {
                                view.showError(error);
                            }
                        }

                        @Override
                        public void onSuccess(BaseResponse<BasePostBean> response) {
                            if (view != null) {
                                // Stored before showing so getCurrentPost and praisePost see the
                                // fetched post.
                                post = response.getData();
                                view.showPost(post);
                                loadComments();
                            }
                        }
                    });
            addDisposable(disposable);
        }

    }

    @Override
    public void loadComments() {
        if (postId == 0 || loadingComments) {
            return;
        }
        // Pre-increment: with commentPage at 2 the request asks for page 3, and the field reads 3
        // until a failure rolls it back.
        int commentPage = ++this.commentPage;
        loadingComments = true;
        Disposable disposable = ApiDataSource.INSTANCE
                .getCommentList(postId, commentPage)
                .compose(RxSchedulers.<BaseListResponse<CommentBean>>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
                    @Override
                    public void onFailure(String code, String error) {
                        loadingComments = false;
                        // Undoes the increment so the same page is asked for again;
                        // hasMoreComments is set true so the view's load-more callback allows that
                        // retry.
                        PostDetailPresenter.this.commentPage--;
                        hasMoreComments = true;
                        if (view != null) {
                            // Passing null makes the adapter clear its comment list, leaving the
                            // post and the empty-comments placeholder.
                            view.showComments(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<CommentBean> response) {
                        loadingComments = false;
                        if (view != null) {
                            List<CommentBean> list = response.getData();
                            if (list != null) {
                                // A page of 20 or more items is taken to mean another page may
                                // exist; 19 items end paging.
                                hasMoreComments = list.size() >= 20;
                                // Page 1 replaces the list and later pages append; a null list
                                // leaves both the view and hasMoreComments unchanged.
                                if (PostDetailPresenter.this.commentPage == 1) {
                                    view.showComments(list);
                                } else {
                                    view.appendComments(list);
                                }
                            }
                        }
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void sendComment(String content) {
        if (postId == 0) {
            return;
        }
        Disposable disposable = ApiDataSource.INSTANCE
                .sendComment(postId, content)
                .compose(RxSchedulers.<BaseResponse<CommentBean>>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
                    @Override
                    public void onFailure(String code, String error) {
                        if (view != null) {
                            view.showToastResource(R.string.comment_fail);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<CommentBean> response) {
                        if (view != null) {
                            view.showToastResource(R.string.comment_success);
                            // The returned comment goes to the view, which inserts it at the top
                            // of the list.
                            view.onCommentSent(response.getData());
                        }
                    }
                });

        addDisposable(disposable);
    }

    public void addDisposable(Disposable disposable) {
        // Once detachView has disposed the container, new disposables are no longer added to it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void reportPost() {
        Disposable disposable = ApiDataSource.INSTANCE
                .tipOff(HomeTabTypeEnum.post.name(), postId + "")
                .compose(RxSchedulers.<BaseResponse>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String error) {
                        Log.i("WorkDetailPresenter", error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.showToast("举报成功");
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void deletePost() {
        Disposable disposable = ApiDataSource.INSTANCE
                .postDel((int) postId)
                .compose(RxSchedulers.<BaseResponse>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String error) {
                        Log.i("WorkDetailPresenter", error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.onPostDeleted();
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void praisePost() {
        // Only a known, loaded post that is not yet liked can be liked; a second like is ignored
        // here.
        if (postId != 0 && post != null && post.getIsPraise() != 1) {
            // Count and flag change locally and are shown before the request, and the post is
            // broadcast under the "post_praise" tag; both request callbacks are empty, so the
            // local change stands whatever the server replies.
            post.setPraiseNum(post.getPraiseNum() + 1);
            post.setIsPraise(1);
            view.showPostInfo(post);
            BusUtils.post("post_praise", post);
            Disposable disposable = ApiDataSource.INSTANCE.sendSnsPraise("post", post.getId())
                    .compose(RxSchedulers.<BaseResponse>applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                        }

                        @Override
                        public void onFailure(String code, String error) {
                        }
                    });
            addDisposable(disposable);
        }
    }


    @Override
    public void detachView() {
        // Disposing cancels every request added so far; clearing view makes the callbacks that
        // check it skip their work.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        // Value from the last comment response, or true after a failed load.
        return hasMoreComments;
    }
}
