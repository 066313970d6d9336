/*
 * Pages through the live rooms of one tab and joins a chosen room. loadMore fetches the next page
 * and hands page 1 to showData and later pages to showMoreData. The page, loading and hasMore
 * fields are shared between calls and their callbacks. joinRoom stores the logged-in user's chat
 * account and token in AppState and Preferences and logs in through NIMClient's AuthService. It
 * then asks the server to join the room and, when the answer is usable, saves the room in AppState
 * and asks the view to open it.
 */
package com.fm.hy960.app.home.live;

import android.text.TextUtils;
import android.util.Log;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.JoinChatroomInfoBean;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.RxSchedulers;

public class LivePresenter implements LiveContract.Presenter {

    public LiveContract.View2 view;
    public TabBean tab;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;
    public CompositeDisposable disposables;
    /**
     * Held apart from the composite so refresh can cancel just the list request and leave a room
     * join running.
     */
    protected Disposable listDisposable;

    public LivePresenter(LiveContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void setTab(TabBean tab) {
        this.tab = tab;
    }

    @Override
    public void refresh() {
        // Page is reset to 0 because loadMore increments it before requesting, so refresh fetches
        // page 1 and goes to showData. A list request still in flight is dropped first.
        if (listDisposable != null) {
            listDisposable.dispose();
        }
        loading = false;
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        // Nothing is fetched until setTab has run, and a second call while a request is in flight
        // is ignored.
        if (tab == null || loading) {
            return;
        }
        loading = true;
        page ++;
        listDisposable = ApiDataSource.INSTANCE.getLiveList(tab.getId(), page)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseListResponse<LiveBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        loading = false;
                        // A failed first page reaches the view as an empty first page; a failed
                        // later page keeps the shown items and is requested again next time.
                        hasMore = true;
                        if (page > 1) {
                            page--;
                            if (view != null) {
                                view.showMoreData(new ArrayList<LiveBean>());
                            }
                        } else if (view != null) {
                            view.showData(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<LiveBean> response) {
                        // loading is cleared before the view check, so a detached presenter can
                        // still load again.
                        loading = false;
                        if (view != null) {
                            List<LiveBean> list = response.getData();
                            // 20 or more items mean another page may exist: a page of 20 sets
                            // hasMore true, and a page of 12 sets it false.
                            hasMore = list.size() >= 20;
                            if (page == 1) {
                                view.showData(list);
                            } else {
                                view.showMoreData(list);
                            }
                        }
                    }
                });
        addDisposable(listDisposable);
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes current subscriptions but leaves the container open, so addDisposable
            // still accepts new ones. Nulling the view makes every callback here skip its view
            // work.
            disposables.clear();
        }
        view = null;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void joinRoom(LiveBean item) {
        // The whole join chain starts with the SDK login in login2.
        login2(item);
    }

    public void login2(final LiveBean item) {
        // Each failure path below dismisses the loading indicator shown here; on login success,
        // joinChatRoom dismisses it once the server answers.
        view.showLoading();
        String account = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_accid();
        String token = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_token();

        // The chat account also serves as the user sid, and the one token is stored as the room,
        // stream and vod token.
        AppState.setAccount(account);
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setUserSid(account);

        Preferences.saveUserSid(account);
        Preferences.saveUserToken(token);

        Preferences.saveUserAccount(account);
        Preferences.saveVodToken(token);

        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Each callback checks the view first, since the fragment may have detached while
                // the login was pending.
                if (view == null) {
                    return;
                }
                joinChatRoom(item);
            }

            @Override
            public void onFailed(int code) {
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                view.showToast("\u76f4\u64ad\u95f4\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
            }

            @Override
            public void onException(Throwable exception) {
                // String.valueOf lets a null exception message still be logged.
                Log.i("login", String.valueOf(exception.getMessage()));
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                view.showToast("\u76f4\u64ad\u95f4\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
            }
        };

        // 登录云信后再加入聊天室
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public void joinChatRoom(LiveBean item) {
        // The item's id is narrowed to int for the join request.
        addDisposable(ApiDataSource.INSTANCE.joinChatRoom((int) item.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        view.showToast("\u76f4\u64ad\u95f4\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
                    }

                    @Override
                    public void onSuccess(BaseResponse<JoinChatroomInfoBean> response) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        // An empty room id in the answer ends here with a toast, and no room info
                        // is saved.
                        if (TextUtils.isEmpty(response.getData().getRoom_id())) {
                            view.showToast("\u76f4\u64ad\u5df2\u7ed3\u675f");
                            return;
                        }
                        RoomInfoEntity roomInfo = new RoomInfoEntity();
                        roomInfo.setRoomid(response.getData().getRoom_id());
                        // The answer's name fills both the title and the name field of the room
                        // info.
                        roomInfo.setBiaoti(response.getData().getName());
                        roomInfo.setHuati(response.getData().getTopic());
                        roomInfo.setHlsPullUrl(response.getData().getHls_pull_url());
                        roomInfo.setUserid(response.getData().getUser_id());
                        roomInfo.setId(response.getData().getId());
                        roomInfo.setImage(response.getData().getImage());
                        roomInfo.setName(response.getData().getName());
                        // Room info is saved to AppState and openRoom is called only when the
                        // answer carries a user. openRoom reads that saved info, so the save must
                        // come first.
                        if (response.getData().getUser() != null) {
                            roomInfo.setIsfollow(response.getData().getUser().getIs_follow());
                            roomInfo.setNickName(response.getData().getUser().getNickname());
                            AppState.setRoomInfo(roomInfo);
                            view.openRoom();
                        } else {
                            view.showToast("\u5e10\u53f7\u5f02\u5e38");
                        }
                    }
                }));
    }
}
