/*
 * Routes content taps to the right screen: a type or model string plus a target picks an activity,
 * a WeChat mini program or a live room. A live room needs a chain of calls. The user must first
 * pass LoginActivity.ensureLogin. Then loginNim stores the IM account and token in AppState and
 * Preferences and logs in to NIM. Only when that login succeeds does joinChatRoom ask the API for
 * room details, store them in AppState and open LiveRoomActivity as an audience member.
 * openContent parses string targets, while openItem takes ids that are already numbers.
 */
package app.media4;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.fm.hy960.app.guide.GuideDetailActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotGroupActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.JoinChatroomInfoBean;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class AppRouter {
    public static void loginNim(int roomId, Context context) {
        // Account and token come from the logged-in user. The same token is reused below as the
        // room, stream and VOD token, and the account doubles as the user sid.
        String imAccount = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_accid();
        String imToken = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_token();
        AppState.setAccount(imAccount);
        AppState.setRoomToken(imToken);
        AppState.setStreamToken(imToken);
        AppState.setUserSid(imAccount);
        Preferences.saveUserSid(imAccount);
        Preferences.saveUserToken(imToken);
        Preferences.saveUserAccount(imAccount);
        Preferences.saveVodToken(imToken);
        // joinChatRoom runs only inside the success callback, so a room is entered only after NIM
        // login succeeds. roomId and context are captured for that callback.
        NIMClient.getService(AuthService.class).login(new LoginInfo(imAccount, imToken)).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                joinChatRoom(roomId, context);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.i("login", String.valueOf(exception.getMessage()));
            }
        });
    }

    public static void launchMiniProgram(Context context, String code) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // A null or empty code leaves path unset, so the mini program opens its default page.
        // Otherwise the code goes into the goods page query; for example, code "A7" gives
        // "/pages/goods/goods?code=A7&shopId=1ac".
        if (!StringUtils.isEmpty(code)) {
            req.path = String.format("/pages/goods/goods?code=%s&shopId=1ac", code);
        }
        api.sendReq(req);
    }

    public static void openContent(Context mContext, String type, String target) {
        // Passes null as the extra data.
        openContentWithExtra(mContext, type, target, null);
    }

    public static void openContentWithExtra(Context mContext, String type, String target, String extraData) {
        // Any exception inside ends the call silently without opening anything. Examples are a
        // NumberFormatException from a non-numeric target, or a NullPointerException when type is
        // null and the switch evaluates it.
        try {
            // Unknown types match no case and do nothing.
            switch (type) {
                case "h5": {
                    AdWebActivity.start(mContext, target);
                    break;
                }
                case "miniProgram": {
                    launchMiniProgram(mContext, target);
                    break;
                }
                case "article": {
                    NewsDetailActivity.startWithId(mContext, Long.parseLong(target));
                    break;
                }
                case "program": {
                    PlayerActivity.startWithProgram(mContext, Long.parseLong(target));
                    break;
                }
                case "proCollection": {
                    WorkDetailActivity.startWithId(mContext, Long.parseLong(target));
                    break;
                }
                case "live": {
                    // A false result from ensureLogin stops the live route before any IM login
                    // starts.
                    if (!LoginActivity.ensureLogin(mContext)) {
                        break;
                    }
                    // The target must parse as an int room id, for example "1024". Text outside
                    // int range throws, and the catch below swallows it.
                    loginNim(Integer.parseInt(target), mContext);
                    break;
                }
                case "spot":
                    SpotDetailActivity.start(mContext,Long.parseLong(target));
                    break;
                case "spotGroup":
                    SpotGroupActivity.start(mContext,Long.parseLong(target));
                    break;
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void joinChatRoom(int chatRoomId, Context context) {
        ApiDataSource.INSTANCE.joinChatRoom(chatRoomId).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<JoinChatroomInfoBean> dataBean) {
                // The response's data object is read repeatedly below; object keeps its text only
                // for the log line.
                String object = dataBean.getData().toString();
                RoomInfoEntity roomInfoEntity = new RoomInfoEntity();
                roomInfoEntity.setRoomid(dataBean.getData().getRoom_id());
                roomInfoEntity.setBiaoti(dataBean.getData().getName());
                roomInfoEntity.setHuati(dataBean.getData().getTopic());
                roomInfoEntity.setHlsPullUrl(dataBean.getData().getHls_pull_url());
                roomInfoEntity.setUserid(dataBean.getData().getUser_id());
                roomInfoEntity.setId(dataBean.getData().getId());
                roomInfoEntity.setImage(dataBean.getData().getImage());
                roomInfoEntity.setName(dataBean.getData().getName());
                // The room opens only when the response carries a user. That user's follow flag
                // and nickname are copied in, the entity is stored in AppState, and
                // LiveRoomActivity then reads the room id and HLS pull URL back from AppState.
                if (dataBean.getData().getUser() != null) {
                    roomInfoEntity.setIsfollow(dataBean.getData().getUser().getIs_follow());
                    roomInfoEntity.setNickName(dataBean.getData().getUser().getNickname());
                    AppState.setRoomInfo(roomInfoEntity);
                    // The room id becomes a string by appending "", so 88 becomes "88".
                    LiveRoomActivity.startAudience(context, AppState.getRoomInfo().getRoomid() + "", AppState.getRoomInfo().getHlsPullUrl(), true);
                    Log.i("dfdfd", object);
                } else {
                    ToastHelper.showResultToast(context, false, "帐号异常");
                }
            }

            @Override
            public void onFailure(String msg, String msg2) {
                // A failure is only logged and no screen opens.
                Log.i("dfdfd", msg2);
            }
        });
    }

    /**
     * Same routing as openContentWithExtra but for numeric ids. It adds "guide" and leaves out h5,
     * mini program, spot and spot group. There is no catch here, so exceptions from the started
     * screens propagate to the caller.
     */
    public static void openItem(Context mContext, String model, long id) {
        switch (model) {
            case "program": {
                PlayerActivity.startWithProgram(mContext, id);
                break;
            }
            case "proCollection": {
                WorkDetailActivity.startWithId(mContext, id);
                break;
            }
            case "article":
                NewsDetailActivity.startWithId(mContext, id);
                break;
            case "live": {
                // The long id is narrowed to int for the room id.
                if (LoginActivity.ensureLogin(mContext)) loginNim((int) id, mContext);
                break;
            }
            case "guide":
                GuideDetailActivity.startById(mContext, id);
        }
    }
}
