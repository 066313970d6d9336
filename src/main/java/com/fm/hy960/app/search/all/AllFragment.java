/*
 * Shows the "all" tab of search results, which receives one combined AllSearchBean through
 * showAllResults. The list-based setResults and appendResults do nothing. Tapping a live row sends
 * a logged-out user to LoginActivity. A logged-in user has their credentials stored in AppState
 * and Preferences and logged into NIMClient, then a chat-room join request is sent to the API. On
 * success, the response is copied into a RoomInfoEntity and LiveRoomActivity is started as an
 * audience. The loading dialog shown at the start is dismissed on each failure path and once the
 * join request answers.
 */
package com.fm.hy960.app.search.all;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.search.BaseSearchResultFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.JoinChatroomInfoBean;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class AllFragment extends BaseSearchResultFragment<AllSearchBean> {




    /**
     * Sets the "type" argument to "all" on a new fragment.
     */
    public static AllFragment newInstance() {
        AllFragment fragment = new AllFragment();
        Bundle args = new Bundle();
        args.putString("type", "all");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned only in createAdapter. showLoading and showAllResults use it, so createAdapter must
     * run before either is called.
     */
    private AllAdapter adapter;
    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new AllAdapter();
        adapter.setListener(new AllAdapter.OnLiveClickListener() {
            @Override
            public void onLiveClick(View view, LiveBean item) {
                openLiveRoom(item);
            }

        });
        return adapter;
    }

    public AllFragment() {
        // The tab title is read from resources through the application singleton at construction
        // time.
        title = HyApplication.getInstance().getString(R.string.search_title_all);
    }
    @Override
    public void setResults(List<AllSearchBean> list) {

    }

    @Override
    public void appendResults(List<AllSearchBean> list) {

    }

    @Override
    public void showLoading() {
        // Hides the empty view and clears the adapter's list before a new search runs.
        showEmptyView(false);
        adapter.setData(null);
    }

    @Override
    public void showAllResults(AllSearchBean results) {
        adapter.setData(results);
    }

    public void openLiveRoom(LiveBean item) {
        if (GlobalDataRepository.INSTANCE.isUserLogin()) {
            loginAndEnterRoom(item);
        } else {
            //账号未登陆
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

    }

    public void loginAndEnterRoom(LiveBean item) {


        showLoadingDialog();
        GlobalDataRepository repository = GlobalDataRepository.INSTANCE;
        // Both values come from the logged-in user's info, and openLiveRoom calls this only after
        // the login check passes.
        final String account = repository.getLoginUserInfo().getYx_accid();
        String token = repository.getLoginUserInfo().getYx_token();


        // 设置登录数据
        AppState.setAccount(account);
        // The same token serves as the room, stream and VOD token, and the account also serves as
        // the user sid.
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setUserSid(account);

        Preferences.saveUserSid(account);
        Preferences.saveUserToken(token);
        Preferences.saveUserAccount(account);
        Preferences.saveVodToken(token);
        // 登录
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object param) {
                joinChatRoom(item);
            }

            @Override
            public void onFailed(int code) {

                dismissLoading();
                showToast("直播间异常，请稍候再试");


            }

            @Override
            public void onException(Throwable exception) {
                dismissLoading();
                Log.i("login", String.valueOf(exception.getMessage()));
                showToast("直播间异常，请稍候再试");

            }
        });

    }

    public void joinChatRoom(LiveBean item) {
        // The live item's id is cast to int for the join request, and the subscription is
        // registered through addDisposable.
        addDisposable(ApiDataSource.INSTANCE.joinChatRoom((int) item.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        dismissLoading();
                        showToast("直播间异常，请稍候再试");
                        Log.i("dfdfd", message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<JoinChatroomInfoBean> response) {
                        // The dialog is closed before the response is read, so it closes on
                        // success whether or not navigation follows.
                        dismissLoading();
                        String json = response.getData().toString();
                        // Copies the join response into the room entity. The name fills both the
                        // title field and the name field.
                        RoomInfoEntity roomInfo = new RoomInfoEntity();
                        roomInfo.setRoomid(response.getData().getRoom_id());
                        roomInfo.setBiaoti(response.getData().getName());
                        roomInfo.setHuati(response.getData().getTopic());
                        roomInfo.setHlsPullUrl(response.getData().getHls_pull_url());
                        roomInfo.setUserid(response.getData().getUser_id());
                        roomInfo.setId(response.getData().getId());
                        roomInfo.setImage(response.getData().getImage());
                        roomInfo.setName(response.getData().getName());
                         // Without a user in the response, only a toast is shown. AppState is not
                         // updated and the room is not opened.
                         if (response.getData().getUser() != null) {
                             roomInfo.setIsfollow(response.getData().getUser().getIs_follow());
                             roomInfo.setNickName(response.getData().getUser().getNickname());
                             AppState.setRoomInfo(roomInfo);
                             // The room id and pull URL are read back from the AppState just set,
                             // and the room id is turned into a String by concatenating it with
                             // "".
                             LiveRoomActivity.startAudience(getActivity(), "" + AppState.getRoomInfo().getRoomid(),AppState.getRoomInfo().getHlsPullUrl(), true);
                             Log.i("dfdfd", json);
                         } else {
                             showToast("帐号异常");
                         }
                    }
                }));
    }
}
