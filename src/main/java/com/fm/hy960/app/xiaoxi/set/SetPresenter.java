/*
 * Loads message lists for a given origin through ApiDataSource.getMsgList. It keeps a page
 * counter, an in-flight flag and a more flag, and sends page one to showFirstPage and later pages
 * to showNextPage. joinRoom fetches the chat room's details, stores them as a RoomInfoEntity in
 * AppState, and logs into the NIM chat service with the logged-in user's account and token. A
 * successful login calls view.onLiveEnter. Request subscriptions are collected in one
 * CompositeDisposable, which detachView disposes before clearing the view.
 */
package com.fm.hy960.app.xiaoxi.set;

import android.util.Log;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.JoinChatroomInfoBean;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class SetPresenter implements SetContract.Presenter {

    public CompositeDisposable disposables;
    public SetContract.View2 view;
    /**
     * Counts requests since the last refresh. It is incremented before each request, so the first
     * request after a refresh is 1.
     */
    public int pageIndex = 0;
    /**
     * Blocks overlapping loads. It is cleared in the success callback, the failure callback, or by
     * refresh when it cancels a load.
     */
    public boolean loading = false;
    /**
     * Stays false until a response arrives. It is set by comparing the page size with 999, and
     * failure sets it to true.
     */
    public boolean moreAvailable = false;
    /**
     * Holds the most recent page subscription so refresh can cancel it.
     */
    private Disposable pageDisposable;



    public SetPresenter(SetContract.View2 view2) {
        this.view = view2;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void loadPage(String from) {
        // A call made during a running load is ignored and does not advance the page counter.
        if (loading) {
            return;
        }
        loading = true;
        pageIndex++;

        // Only the origin is sent with the request. pageIndex decides which view callback gets the
        // result.
        addDisposable(pageDisposable = ApiDataSource.INSTANCE.getMsgList(from )
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<WdMsgListBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        loading = false;
                        // A failure reports an empty first page whatever the page counter is, and
                        // sets the more flag to true so load-more can try again.
                        moreAvailable = true;

                        if (view != null) {
                            view.showFirstPage(null );
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<WdMsgListBean> dataListEntity) {
                        // loading is cleared only when a view is still attached. After detachView
                        // the subscription has been disposed in any case.
                        if (view != null) {
                            loading = false;
                            if (view != null) {
                                List<WdMsgListBean> data = dataListEntity.getData();
                                // Example: refresh sets pageIndex to 0, and loadPage raises it to
                                // 1, so the result goes to showFirstPage. The next loadPage makes
                                // it 2, so the result goes to showNextPage.
                                if (pageIndex == 1) {

                                    view.showFirstPage(data);
                                } else {
                                    view.showNextPage(data);
                                }
                                // This runs after the view callback. Example: a 20-item response
                                // gives false, so the screens stop requesting more pages.
                                moreAvailable = data.size() >= 999;
                            }
                        }
                    }
                }));
    }

    public void addDisposable(Disposable disposable) {
        // Once detachView has disposed the composite, later subscriptions are no longer collected.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }



    public final void loginChatroom(JoinChatroomInfoBean dataText) {
        // Ends the loading state started in requestJoinRoom before the chat login begins.
        view.dismissLoading();
        GlobalDataRepository instance = GlobalDataRepository.INSTANCE;
        // One token from the logged-in user serves as the room, stream and vod token.
        final String account = instance.getLoginUserInfo().getYx_accid();
        final String token = instance.getLoginUserInfo().getYx_token();
        // The values are stored in AppState and Preferences before login, so they are set whether
        // or not the login succeeds.
        AppState.setAccount(account);
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setUserSid(account);
        Preferences.saveUserSid(account);
        Preferences.saveUserToken(token);
        Preferences.saveUserAccount(account);
        Preferences.saveVodToken(token);

        // This login callback is not held in the disposables, so each branch checks for a detached
        // view itself.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        if (view == null) {
                            return;
                        }
                        // Success hands control to the view, which opens the live room using the
                        // room info stored earlier.
                        view.onLiveEnter();
                    }

                    @Override
                    public void onFailed(int code) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        view.showToast("直播间异常，请稍候再试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        Log.i("login", String.valueOf(exception.getMessage()));
                        view.showToast("直播间异常，请稍候再试");
                    }
                });
    }


    public void requestJoinRoom(String roomId) {
        // roomId must be a decimal integer string, or Integer.parseInt throws before any request
        // is sent.
        addDisposable(ApiDataSource.INSTANCE.joinChatRoom(Integer.parseInt(roomId))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // Both error paths end the loading state and show the same room-error
                        // message.
                        view.dismissLoading();
                        view.showToast("直播间异常，请稍候再试");
                        Log.i("dfdfd", msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<JoinChatroomInfoBean> dataBean) {
                        // Loading starts here and is dismissed in loginChatroom, or right below
                        // when the user object is missing.
                        view.showLoading();
                        // This string is used only for the log line below.
                        String json = dataBean.getData().toString();
                        RoomInfoEntity roomInfoEntity = new RoomInfoEntity();
                        roomInfoEntity.setRoomid(dataBean.getData().getRoom_id());
                        roomInfoEntity.setBiaoti(dataBean.getData().getName());
                        roomInfoEntity.setHuati(dataBean.getData().getTopic());
                        roomInfoEntity.setHlsPullUrl(dataBean.getData().getHls_pull_url());
                        roomInfoEntity.setUserid(dataBean.getData().getUser_id());
                        roomInfoEntity.setId(dataBean.getData().getId());
                        roomInfoEntity.setImage(dataBean.getData().getImage());
                        roomInfoEntity.setName(dataBean.getData().getName());
                        // Without a user object, nothing is stored and no login happens. The user
                        // sees an account-error toast instead.
                        if (dataBean.getData().getUser() != null) {
                            roomInfoEntity.setIsfollow(dataBean.getData().getUser().getIs_follow());
                            roomInfoEntity.setNickName(dataBean.getData().getUser().getNickname());
                            // The room info must be stored before login, because onLiveEnter reads
                            // it from AppState.
                            AppState.setRoomInfo(roomInfoEntity);
                            loginChatroom(dataBean.getData());
                            Log.i("dfdfd", json);
                        } else {
                            view.dismissLoading();
                            view.showToast("帐号异常");
                        }
                    }
                }));
    }

    @Override
    public void refresh(String origin) {
        // Resets paging so the next response counts as page one. If a load is already running,
        // it is cancelled so this refresh can run.
        if (loading && pageDisposable != null) {
            // CompositeDisposable.remove also disposes the removed subscription, so its callbacks
            // never fire.
            disposables.remove(pageDisposable);
            loading = false;
        }
        // Resetting to 0 lets loadPage raise it to 1, which routes the response to showFirstPage.
        pageIndex = 0;
        loadPage(origin);
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // Disposing the composite ends every tracked request.
            disposables.dispose();
        }
        this.view = null;
    }

    @Override
    public boolean hasMore() {
        // Reflects the last completed response, or true after a failure. It is false before any
        // response.
        return moreAvailable;
    }

    @Override
    public void joinRoom(String roomId) {
        requestJoinRoom(roomId);
    }
}
