/*
 * Shows live-stream search results and turns a tap on one into entry to its live room. initView
 * attaches itemClickListener to the adapter built by createAdapter, and a tap reaches
 * onLiveItemClick. That method opens the login screen for guests and otherwise calls
 * loginChatService, which logs into the NIM chat service with the signed-in user's yx_accid and
 * yx_token. On success, joinChatRoom asks the API for the room, stores it in AppState and opens
 * LiveRoomActivity as an audience member. A loading dialog stays up across the whole chain, and
 * each callback shown here dismisses it.
 */
package com.fm.hy960.app.search.live;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.home.live.LiveAdapter;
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

/**
 * 搜索结果：直播
 */
public class LiveFragment extends BaseSearchResultFragment<LiveBean> {

    public LiveAdapter adapter;

    public LiveFragment() {
        title = HyApplication.getInstance().getString(R.string.search_title_live);
    }

    public static LiveFragment newInstance() {
        LiveFragment fragment = new LiveFragment();
        String type = "live";
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        // Relies on adapter already being assigned by createAdapter; if it were still null, this
        // line would throw.
        adapter.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void setResults(List<LiveBean> data) {
        showEmptyView(data == null || data.size() == 0);
        if (adapter != null) {
            // The inherited hasMore flag reaches the adapter before the new data is set.
            adapter.setLoadingMore(hasMore);
            adapter.setData(data);
        }
    }

    @Override
    public void appendResults(List<LiveBean> data) {
        if (adapter != null) {
            adapter.setLoadingMore(hasMore);
            adapter.addData(data);
        }
    }

    @Override
    public void showLoading() {
        showEmptyView(false);
        adapter.setData(null);
    }

    @Override
    public void showAllResults(AllSearchBean bean) {

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new LiveAdapter(true);
        return adapter;
    }

    /**
     * Created as a field initializer, so it already exists when initView registers it; it only
     * forwards the tapped item.
     */
    public LiveAdapter.OnItemClickListener itemClickListener = new LiveAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, LiveBean item) {
            onLiveItemClick(item);
        }
    };


    public void loginChatService(LiveBean bean) {
        showLoadingDialog();
        // Both values come from the stored login user. Below, the account id also serves as the
        // session id, and the token serves as room, stream and VOD token.
        String accid = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_accid();
        String token = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_token();

        AppState.setAccount(accid);
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setUserSid(accid);

        // Saves the same account and token to Preferences as well as to the in-memory AppState.
        Preferences.saveUserSid(accid);
        Preferences.saveUserToken(token);
        Preferences.saveUserAccount(accid);
        Preferences.saveVodToken(token);

        LoginInfo info = new LoginInfo(accid, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Joining starts only after the chat login succeeds, and the loading
                        // dialog stays up across both steps.
                        joinChatRoom(bean);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure and exception both close the dialog and show the same toast;
                        // only the exception path logs a message.
                        dismissLoading();

                        showToast("直播间异常，请稍候再试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissLoading();

                        Log.i("login", String.valueOf(exception.getMessage()));
                        showToast("直播间异常，请稍候再试");
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public void joinChatRoom(LiveBean itemDto) {

        // The item's id is narrowed to int for the API call.
        ApiDataSource.INSTANCE.joinChatRoom((int) itemDto.getId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
            @Override
            public void onFailure(String code, String msg) {
                dismissLoading();
                showToast("直播间异常，请稍候再试");
                Log.i("dfdfd", msg);

            }

            @Override
            public void onSuccess(BaseResponse<JoinChatroomInfoBean> data) {
                // The dialog is closed before the user check, so it is gone in both branches.
                dismissLoading();
                String msg = data.getData().toString();
                RoomInfoEntity roomInfoEntity = new RoomInfoEntity();
                roomInfoEntity.setRoomid(data.getData().getRoom_id());
                roomInfoEntity.setBiaoti(data.getData().getName());
                roomInfoEntity.setHuati(data.getData().getTopic());
                roomInfoEntity.setHlsPullUrl(data.getData().getHls_pull_url());
                roomInfoEntity.setUserid(data.getData().getUser_id());
                roomInfoEntity.setId(data.getData().getId());
                roomInfoEntity.setImage(data.getData().getImage());
                roomInfoEntity.setName(data.getData().getName());
                // A response without user data shows an account-error toast instead of opening the
                // room, and the room info is saved to AppState only when the user is present.
                if (data.getData().getUser() != null) {
                    roomInfoEntity.setIsfollow(data.getData().getUser().getIs_follow());
                    roomInfoEntity.setNickName(data.getData().getUser().getNickname());
                    AppState.setRoomInfo(roomInfoEntity);
                    // Reads the room back from AppState, turns its id into text and opens the room
                    // as an audience member with its HLS pull URL.
                    LiveRoomActivity.startAudience(getActivity(), AppState.getRoomInfo().getRoomid() + "", AppState.getRoomInfo().getHlsPullUrl(), true);

                    Log.i("dfdfd", msg);
                } else {
                    showToast("帐号异常");
                }

            }


        });
    }

    public void onLiveItemClick(LiveBean itemDto) {
        //验证用户登录
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            loginChatService(itemDto);
        }
    }
}
