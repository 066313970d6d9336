/*
 * Loads one article's detail from the API and drives the detail view with the result. The activity
 * first sets the id, the optional base bean and the browse-history flag, then calls
 * loadNewsDetail. Each request is switched to the main thread, and its disposable is added to one
 * CompositeDisposable that detachView clears while also dropping the view. A successful load
 * stores the detail, writes a browse-history record when enabled, and shows the detail. Likes
 * update the stored detail locally before the request is sent.
 */
package com.fm.hy960.app.news;

import android.util.Log;

import storage.BrowseRecordStore;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BrowseRecordBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class NewsDetailPresenterImpl implements NewsDetailContract.NewsDetailPresenter {
    public NewsDetailContract.NewsDetailView view;
    public CompositeDisposable disposables;
    /**
     * Zero means no id is known, and praise and sendComment return early in that case.
     */
    public long newsId = 0;
    public int pageIndex = 0;
    public boolean loading = false;
    public boolean hasMoreData = false;
    public BaseNewsBean baseNews;
    public NewsDetailBean newsDetail;
    public boolean recordBrowse = true;//  是否记录浏览历史 默认需要

    public NewsDetailPresenterImpl(NewsDetailContract.NewsDetailView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * Once the container has been disposed, new requests are not tracked. detachView uses clear,
     * which disposes the current requests but leaves the container usable.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadNewsDetail() {
        // The header from the base bean is shown at once, before the network request completes.
        if (baseNews!=null){
            view.showBaseInfo(baseNews);
        }
        this.addDisposable(ApiDataSource
                .INSTANCE
                .getNewsDetail(newsId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<NewsDetailBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<NewsDetailBean> baseResponse) {
                        // The result is dropped if the view has been detached, so newsDetail stays
                        // null in that case.
                        if (view != null) {
                            newsDetail = baseResponse.getData();
                            //文章详情  记录浏览的历史
                            if (recordBrowse) {
                                if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                                    BrowseRecordBean bean = new BrowseRecordBean();
                                    bean.setTitle(newsDetail.getName());
                                    bean.setId(String.valueOf(newsDetail.getId()));
                                    bean.setType("");
                                    bean.setLink("");
                                    // The key is per user, for example user id 42 gives
                                    // "record42".
                                    String key = "record" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId();
                                    BrowseRecordStore.getInstance().updateRecord(key, bean);
                                } else {
                                    BrowseRecordBean bean = new BrowseRecordBean();
                                    bean.setTitle(newsDetail.getName());
                                    bean.setId(String.valueOf(newsDetail.getId()));
                                    bean.setType("");
                                    bean.setLink("");
                                    BrowseRecordStore.getInstance().updateRecord("record-1", bean);
                                }
                            }
                            // The view is shown after the history write, using the same stored
                            // detail that getNewsDetail later returns.
                            view.showDetail(newsDetail);
                        }
                    }

                    @Override
                    public void onFailure(String status, String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }
                })
        );
    }

    @Override
    public void deleteNews() {
        // The delete endpoint takes an int, so newsId is narrowed; a failure is only logged and
        // the screen stays open.
        addDisposable(ApiDataSource.INSTANCE
                .newDel((int) newsId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse workBean) {
                        view.onDeleted();
                    }

                    @Override
                    public void onFailure(String status, String message) {
                        Log.i("WorkDetailPresenter", message);
                    }
                }));
    }

    @Override
    public void praise() {
        if (newsId == 0) {
            return;
        }
        // 基础信息与详情都未点赞时才点赞
        if (baseNews == null || baseNews.getIsPraise() != 1) {
            if (newsDetail != null && newsDetail.getIsPraise() != 1) {
                // The count and liked flag change locally and the view refreshes before the
                // request goes out, and both callbacks are empty. For example, a count of 7
                // becomes 8 with isPraise 1, so a second tap finds isPraise 1 and does nothing.
                newsDetail.setPraiseNum(newsDetail.getPraiseNum() + 1);
                newsDetail.setIsPraise(1);
                view.showCounts(newsDetail);
                addDisposable(ApiDataSource
                        .INSTANCE
                        .sendPraise("article", newsId)
                        .compose(RxSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse baseResponse) {

                            }

                            @Override
                            public void onFailure(String status, String message) {

                            }
                        })
                );
            }
        }
    }

    @Override
    public void sendComment(String content) {
        if (newsId == 0) {
            return;
        }
        // On success, the server's comment object is passed to the view for the comment tab,
        // followed by a success toast.
        addDisposable(ApiDataSource.INSTANCE
                .sendComment("article", newsId, content)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommentBean> comBaseResponse) {
                        if (view != null) {
                            view.addComment(comBaseResponse.getData());
                            view.showToastResource(R.string.comment_success);
                        }
                    }

                    @Override
                    public void onFailure(String status, String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }
                }));
    }

    @Override
    public void reportNews() {
        // The report endpoint takes the id as a string; a failure is only logged.
        addDisposable(ApiDataSource
                .INSTANCE
                .tipOff("article", newsId + "")
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        view.showToast("举报成功");
                    }

                    @Override
                    public void onFailure(String status, String message) {
                        Log.i("NewsDetailPresenter", message);
                    }
                })
        );
    }

    @Override
    public void setBaseNews(BaseNewsBean baseNews) {
        this.baseNews = baseNews;
        // A null bean leaves the current newsId unchanged, while a non-null bean replaces it with
        // the bean's id.
        if (baseNews != null) {
            newsId = baseNews.getId();
        }
    }

    @Override
    public void detachView() {
        // Clearing disposes every in-flight request so its callbacks do not run, and nulling the
        // view makes the remaining null checks skip their UI calls.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        return this.hasMoreData;
    }

    @Override
    public NewsDetailBean getNewsDetail() {
        return this.newsDetail;
    }

    @Override
    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    @Override
    public void setRecordBrowse(boolean recordBrowse) {
        this.recordBrowse = recordBrowse;
    }

    @Override
    public long getNewsId() {
        return newsId;
    }

}
