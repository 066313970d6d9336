/*
 * Drives the player screen by keeping the current track's program or article, plus a guide id, and
 * feeding the view from network calls. playMusic runs when a track changes: it clears those fields
 * and, by track type, loads program or article details and the first page of comments. Later
 * actions (share, praise, comment, report, gift, album purchase, detail pages) read those fields,
 * most trying program first and falling back to article. Each request is tracked in one
 * CompositeDisposable, and callbacks mostly check view for null because detachView clears the
 * requests, cancels the timer, drops the progress listener and nulls view.
 */
package com.fm.hy960.app.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fm.hy960.R;
import com.fm.hy960.app.comment.CommentListActivity;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.work.item.ItemDetailActivity;
import com.fm.hy960.bean.AdBean;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.PlayerProgramBean;
import com.fm.hy960.bean.WorkItemDetailBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.player.MusicPlayerService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import player.MusicPlayerListener;

import app.music.MusicController;

import net.ellazo.BaseSubscriber;

import progress.PlayProgressHelper;

import rx.RxSchedulers;

import app.media4.ShareUtils;

/**
 * 播放界面的逻辑
 */
public class PlayerPresenter implements PlayerContract.PlayerPresenter, MusicPlayerListener {
    /**
     * Id of the current guide track; 0 means none, and openPlayList only uses it when it is above
     * 0.
     */
    public long guideId = 0;
    public PlayerContract.PlayerView view;
    /**
     * Set only by a successful loadProgram response and reset to null by each playMusic call.
     */
    public PlayerProgramBean program;
    /**
     * Set only by a successful loadArticle response and reset to null by each playMusic call.
     */
    public NewsDetailBean article;
    /**
     * Holds every request subscription made through addDisposable so detachView can cancel them
     * together.
     */
    public CompositeDisposable disposables;
    /**
     * Stays non-null once created, so refreshPlayer starts at most one timer per presenter.
     */
    public Timer refreshTimer;

    public PlayerPresenter(PlayerContract.PlayerView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * With neither item loaded it returns without opening anything; otherwise the type tag
     * "program" or "article" tells the forward screen what the id refers to.
     */
    @Override
    public void showShareMenu(Context context) {
        long id;
        String name;
        BaseImageBean image;
        String type;
        if (program != null) {
            id = program.getId();
            name = program.getName();
            image = program.getImage();
            type = "program";
        } else {
            if (article == null) {
                return;
            }
            id = article.getId();
            name = article.getName();
            image = article.getImage();
            type = "article";
        }
        ForwardActivity.start(context, type, id, name, image);
    }

    /**
     * The owner's nickname fills two text arguments, and an empty string stands in when the user
     * or image is missing; with neither item loaded nothing is shared.
     */
    @Override
    public void shareTo(Activity activity, SHARE_MEDIA platform) {
        if (program != null) {
            ShareUtils.shareContent(activity, platform, "program", program.getId(), program.getName(),
                    program.getUser() != null ? program.getUser().getNickname() : "",
                    program.getUser() != null ? program.getUser().getNickname() : "",
                    program.getImage() != null ? program.getImage().getImage() : "");
        } else if (article != null) {
            ShareUtils.shareContent(activity, platform, "article", article.getId(), article.getName(),
                    article.getUser() != null ? article.getUser().getNickname() : "",
                    article.getUser() != null ? article.getUser().getNickname() : "",
                    article.getImage() != null ? article.getImage().getImage() : "");
        }
    }

    @Override
    public void refreshPlayer() {
        if (refreshTimer != null) {
            return;
        }
        refreshTimer = new Timer();
        // Runs on the Timer's own background thread, first after 3000 ms and then every 3000 ms,
        // until detachView cancels it.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // view is nulled by detachView, so a tick that races with detach must not touch
                // it.
                if (view != null) {
                    view.hideLoading();
                }
            }
        }, 3000, 3000);
    }

    @Override
    public void reportAdClick(long adId) {
        // Both results are ignored.
        addDisposable(ApiDataSource.INSTANCE.playerAdClick(adId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                }));
    }

    /**
     * 根据音频类型加载对应的信息
     * ad -> 不处理
     * guide、default 以及其他类型 -> 清空节目和评论
     * normal -> 加载节目数据和评论
     * news -> 加载文章数据和评论
     *
     * @param music 音频数据类
     */
    @Override
    public void playMusic(MusicBean music) {
        // Reset before the switch so a program, article or guide from the previous track cannot be
        // shared, praised or opened for the new one.
        guideId = 0;
        program = null;
        article = null;
        switch (music.getType()) {
            // Ad tracks leave the view untouched and keep all three fields cleared.
            case "ad":
                break;
            // Any unknown type is also treated as a guide: for type "guide" with id 42, guideId
            // becomes 42, then control falls through to clear the program panel and show an empty
            // comment list.
            case "guide":
            default:
                guideId = music.getId();
                // 继续按 default 类型处理
            case "default":
                view.showProgram(null);
                view.showComments(null, true);
                break;
            case "normal":
                article = null;
                // autoPlay false only displays the program; the track is already playing.
                loadProgram(music.getId(), false);
                loadComments("program", music.getId());
                break;
            case "news":
                program = null;
                loadArticle(music.getId());
                // Articles have no program panel, so it is cleared while the article loads.
                view.showProgram(null);
                loadComments("article", music.getId());
                break;
        }
    }

    /**
     * 打开当前内容的详情页
     */
    @Override
    public void openPlayList(Context context) {
        // Priority is article, then program, then guide; with none set nothing opens.
        if (article != null) {
            NewsDetailActivity.start(context, article);
        } else if (program != null) {
            ItemDetailActivity.start(context, program.getId());
        } else if (guideId > 0) {
            com.fm.hy960.app.guide.item.ItemDetailActivity.launch(context, guideId);
        }
    }

    /**
     * 加载节目并播放
     *
     * @param programId 节目id
     */
    @Override
    public void follow(long programId) {
        // Unlike the normal load, autoPlay true replaces the play queue with this program once its
        // details arrive.
        loadProgram(programId, true);
        loadComments("program", programId);
    }

    /**
     * Called back by MusicPlayerService after pausePlay registers this presenter as a progress
     * listener.
     */
    @Override
    public void onPlayProgress(long currentPosition, long duration) {
        if (view != null) {
            view.updateProgress(currentPosition, duration);
            view.showMessage(PlayProgressHelper.INSTANCE.formatProgress(currentPosition, duration));
        }
    }

    public void addDisposable(Disposable d) {
        // detachView uses clear(), which leaves the composite usable, so requests made after a
        // detach are still tracked.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(d);
        }
    }

    //读取文章详细信息
    public final void loadArticle(long id) {
        addDisposable(ApiDataSource.INSTANCE.loadArticlePlayer(id)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<NewsDetailBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<NewsDetailBean> response) {
                        // Only counts are refreshed here; the article is stored only when the
                        // response carries data.
                        if (view != null && response.getData() != null) {
                            article = response.getData();
                            view.updateCounts(article.getCommentNum(), article.getPraiseNum(), article.getIsPraise() == 1);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.showProgram(null);
                        }
                    }
                }));
    }

    //读取评论数据
    public final void loadComments(String type, long id) {
        // Always fetches page 1; the false flag differs from the true passed by playMusic when it
        // shows an empty list.
        addDisposable(ApiDataSource.INSTANCE.getCommentList(type, id, 1)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CommentBean> response) {
                        if (view != null) {
                            view.showComments(response.getData(), false);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.showComments(null, false);
                        }
                    }
                }));
    }

    public final void loadProgram(long programId, boolean autoPlay) {
        addDisposable(ApiDataSource.INSTANCE.loadProgramPlayer(programId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<PlayerProgramBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<PlayerProgramBean> response) {
                        // The program field changes only on non-null data, so a failed or empty
                        // response keeps whatever was set before.
                        if (view != null && response.getData() != null) {
                            program = response.getData();
                            view.showProgram(program);
                            view.updateCounts(program.getCommentNum(), program.getPraiseNum(), program.getIsPraise() == 1);
                            if (autoPlay) {
                                // Builds a one-item queue and starts it at index 0, then pausePlay
                                // re-syncs the view with the controller's new state.
                                List<MusicBean> musicList = new ArrayList<>();
                                musicList.add(MusicController.programToMusic(program));
                                MusicController.playQueue(0, musicList);
                                PlayerPresenter.this.pausePlay();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.showProgram(null);
                        }
                    }
                }));
    }

    @Override
    public void loadAds() {
        // Failures are ignored, so the ad area keeps its previous content.
        addDisposable(ApiDataSource.INSTANCE.getPlayerAd()
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseListResponse<AdBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<AdBean> response) {
                        if (view != null) {
                            view.showAds(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                }));
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void pausePlay() {
        // Registers this presenter for progress callbacks and pushes the controller's play state,
        // position, duration, item and track into the view; view must not be null here.
        MusicPlayerService.addProgressListener(this);
        view.setPlayState(MusicController.isPlaying());
        view.updateProgress(MusicController.getCurrentPosition(), MusicController.getDuration());
        view.setPlayInfo(MusicController.getCurrentItem());
        view.showMusic(MusicController.getCurrentMusic());
    }


    @Override
    public void nextMusic() {
        // Sends a delete request for the current program's id cast to int, so program must be set;
        // success shows a confirmation and failure is only logged.
        addDisposable(ApiDataSource.INSTANCE.programDel((int) program.getId())
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.showSuccess("删除成功");
                    }


                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Log.i("WorkDetailPresenter", errorMessage);
                    }
                }));
    }


    @Override
    public void seekTo(long position) {
        // The long position is narrowed to int for the controller.
        MusicController.seekTo((int) position);
    }

    @Override
    public PlayerProgramBean getProgram() {
        // Returns null when no program is loaded.
        if (program == null) {
            return null;
        }
        return program;
    }

    /**
     * Sends a praise for the current item, updating the count in the view before the request and
     * ignoring its result.
     */
    @Override
    public void togglePlay() {
        long id;
        String type;
        if (program != null) {
            // An item already praised is skipped, so repeated taps never raise the count twice.
            if (program.getIsPraise() == 1) {
                return;
            }
            id = program.getId();
            type = "program";
            // For example a praise count of 5 becomes 6 and the flag becomes 1 before the server
            // answers.
            program.setPraiseNum(program.getPraiseNum() + 1);
            program.setIsPraise(1);
            view.updateCounts(program.getCommentNum(), program.getPraiseNum(), program.getIsPraise() == 1);
        } else if (article != null) {
            if (article.getIsPraise() == 1) {
                return;
            }
            id = article.getId();
            type = "article";
            article.setPraiseNum(article.getPraiseNum() + 1);
            article.setIsPraise(1);
            view.updateCounts(article.getCommentNum(), article.getPraiseNum(), article.getIsPraise() == 1);
        } else {
            return;
        }
        addDisposable(ApiDataSource.INSTANCE.sendPraise(type, id)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                }));
    }

    /**
     * Opens the comment list for the current item; a program is passed as a WorkItemDetailBean
     * carrying only its id and comment count.
     */
    @Override
    public void openOrder(Context context) {
        if (article != null) {
            CommentListActivity.startForNews(context, article);
        } else if (program != null) {
            WorkItemDetailBean bean = new WorkItemDetailBean();
            bean.setId(program.getId());
            bean.setCommentNum(program.getCommentNum());
            CommentListActivity.startForWorkItem(context, bean);
        }
    }

    /**
     * Posts content as a comment on the current item; null or empty text and the no-item case send
     * nothing.
     */
    @Override
    public void reportError(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long id;
        String type;
        if (program != null) {
            id = program.getId();
            type = "program";
        } else {
            if (article == null) {
                return;
            }
            id = article.getId();
            type = "article";
        }
        addDisposable(ApiDataSource.INSTANCE.sendComment(type, id, content)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (view != null) {
                            view.showToastResource(R.string.comment_success);
                            // The target is read again at response time, so if the track changed
                            // while the request was in flight the count bump and reload apply to
                            // the newly loaded item.
                            long id;
                            String type;
                            if (program != null) {
                                id = program.getId();
                                // For example a comment count of 3 becomes 4, then page 1 of
                                // comments is reloaded to show the new entry.
                                program.setCommentNum(program.getCommentNum() + 1);
                                type = "program";
                            } else {
                                if (article == null) {
                                    return;
                                }
                                id = article.getId();
                                article.setCommentNum(article.getCommentNum() + 1);
                                type = "article";
                            }
                            loadComments(type, id);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.showError(errorMessage);
                        }
                    }
                }));
    }

    /**
     * Sends a report (tip-off) for the current item and shows a confirmation on success; with no
     * item loaded nothing is sent.
     */
    @Override
    public void reloadData() {
        long id;
        String name;
        BaseImageBean image;
        String type;
        if (program != null) {
            id = program.getId();
            name = program.getName();
            image = program.getImage();
            type = "program";
        } else {
            if (article == null) {
                return;
            }
            id = article.getId();
            name = article.getName();
            image = article.getImage();
            type = "article";
        }

        // The id is sent as a string, so 57 becomes "57".
        addDisposable(ApiDataSource.INSTANCE.tipOff(type, "" + id)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.showSuccess("举报成功");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Log.i("PlayerPresenter", errorMessage);
                    }
                }));
    }

    @Override
    public void detachView() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue after cancel stops future
            // ticks.
            refreshTimer.purge();
        }
        if (disposables != null && !disposables.isDisposed()) {
            // clear cancels in-flight requests but keeps the composite reusable, unlike dispose.
            disposables.clear();
        }
        MusicPlayerService.removeProgressListener(this);
        // From here on every callback that checks view for null skips its view updates.
        view = null;
    }

    @Override
    public void sendGift(GiftBean gift) {
        // Gifts go to the current program's owner; with only an article or nothing loaded the call
        // returns.
        long userId;
        if (program != null) {
            userId = program.getUserId();
        } else {
            return;
        }
        // Requests an Alipay order for the gift with the owner id narrowed to int and a final
        // argument of 0; on success the view receives the whole order.
        addDisposable(ApiDataSource.INSTANCE.getOrderInfo("alipay", "gift", gift.getId(), (int) userId, 0)
                .compose(RxSchedulers.mainThread()).subscribeWith(new BaseSubscriber<BaseResponse<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderBean> response) {
                        Log.i("dfd", response.getData().toString());
                        view.showOrder(response.getData());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showError(errorMessage);
                        }
                    }
            }));

    }

    @Override
    public void buyAlbum() {
        if (program == null) {
            return;
        }
        // The loading indicator is dismissed in both callbacks so it cannot stay on screen.
        view.showLoading();
        // The order targets the program's collection, typed by the proCollection enum name, with
        // collection and owner ids narrowed to int.
        addDisposable(ApiDataSource.INSTANCE
                .getOrderInfo("alipay", HomeTabTypeEnum.proCollection.name(), (int) program.getProCollectionId(), (int) program.getUser().getId(), 0)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<OrderBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<OrderBean> listBaseResponse) {
                        if (view != null) {
                            view.dismissLoading();
                            // Only the order-info string from the response is handed to the view
                            // to start payment.
                            view.payOrder(listBaseResponse.getData().getOrderInfo());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showError(errorMessage);
                        }
                    }
                }));

    }
}
