/*
 * Receives push SDK callbacks, turns transmitted payloads into local notifications and decides
 * which screen each tap opens. A payload is parsed as JSON with msg, jump_type and jump_content.
 * routeNotification then stores a target intent in the shared intent field before showNotification
 * wraps it in a PendingIntent and posts it. For live rooms the flow is asynchronous: a chat login,
 * then a join-room request, whose success callback fills the intent and posts the notification.
 */
package com.fm.hy960.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotGroupActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.app.work.item.ItemDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.JoinChatroomInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import net.ellazo.BaseSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import util.SystemUtils;
import app.media4.ToastHelper;

// 自定义的推送服务
public class HYGTIntentService  extends GTIntentService {


    //   通知id
    public final int notificationId = 1110;

    /**
     * Assigned in routeNotification. showNotification and createChannel both dereference it, so a
     * routing call must run before either of them.
     */
    public NotificationManager notificationManager;
    public Notification notification;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * The timestamp shown on notifications, where 0 means unset. The first notification sets it to
     * the current time, and later ones from the same service instance reuse that value.
     */
    public long notificationWhen = 0;
    /**
     * The target of the next notification. It is written by routeNotification or by the join-room
     * callback and read by showNotification, so the latest write is the one that gets posted.
     */
    public Intent intent;

    public HYGTIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("Clientid", "onReceiveServicePid====" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Stores the client id that the SDK reports in local preferences.
        PreferenceLocalDataSource.INSTANCE.setKeyAppCid(clientId);
        Log.i("Clientid", "onReceiveClientId======" + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Reports the message back to the push service with the fixed action code 90001. The
        // returned boolean only says whether the call was accepted, and it is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            JSONObject jsonObject= null;
            try {
                Log.d(TAG, "receiver payload = " + data);
                jsonObject = new JSONObject(data);
                // getString throws if a key is absent. A payload missing msg, jump_type or
                // jump_content therefore shows no notification, and the exception is only printed.
                String msg1 = jsonObject.getString("msg");
                String jump_type = jsonObject.getString("jump_type");
                String jump_content = jsonObject.getString("jump_content");
                routeNotification(msg1,jump_type,jump_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("Clientid", "onReceiveOnlineState======" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.i("Clientid", "onReceiveCommandResult======" + cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.i("Clientid", "onNotificationMessageArrived======" + msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.i("Clientid", "onNotificationMessageClicked======" + msg.toString());
    }


    //点击通知跳转
    public final void routeNotification(String msg,String jump_type, String jump_content) {
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // For article, program, proCollection, spot and spotGroup, jump_content must parse as a
        // long. For live it must parse as an int. For h5 and miniProgram it stays text. An
        // unmatched type builds no notification.
        if (jump_type.equals("article")) {
            intent = new Intent(HyApplication.getInstance(), NewsDetailActivity.class);
            intent.putExtra("id",Long.parseLong(jump_content));
            // Only the article and program intents get this action; the other targets are sent
            // without one.
            intent.setAction("notification");
            showSimpleNotification(msg);
        } else if (jump_type.equals("program")) {
            intent = new Intent(HyApplication.getInstance(), ItemDetailActivity.class);
            intent.putExtra("work_id",Long.parseLong(jump_content));
            intent.setAction("notification");
            showSimpleNotification(msg);
        } else if (jump_type.equals("live")) {
            // No intent is set here. The notification is posted later from joinLiveRoom, once
            // login and the room request have both succeeded.
            loginLiveRoom(Integer.parseInt(jump_content), HyApplication.getInstance(), msg);
        } else if (jump_type.equals("proCollection")) {
            intent = new Intent(HyApplication.getInstance(), WorkDetailActivity.class);
            intent.putExtra("work_id",Long.parseLong(jump_content));
            showSimpleNotification(msg);
        } else if ("h5".equals(jump_type)){
            intent = new Intent(HyApplication.getInstance(), AdWebActivity.class);
            intent.putExtra("url",jump_content);
            showSimpleNotification(msg);
        } else if ("miniProgram".equals(jump_type)){
            // Targets a broadcast receiver rather than an activity, so showNotification is passed
            // true and builds a broadcast PendingIntent.
            intent = new Intent(HyApplication.getInstance(), NotificationClickReceiver.class);
            intent.putExtra("jump_type",jump_type);
            intent.putExtra("jump_content",jump_content);
            showNotification(msg,true);
        } else if ("spot".equals(jump_type)){
            intent = new Intent(HyApplication.getInstance(), SpotDetailActivity.class);
            intent.putExtra("spot_id",Long.parseLong(jump_content));
            showSimpleNotification(msg);
        } else if ("spotGroup".equals(jump_type)){
            intent = new Intent(HyApplication.getInstance(), SpotGroupActivity.class);
            intent.putExtra("spot_id",Long.parseLong(jump_content));
            showSimpleNotification(msg);
        }
    }

    public final void loginLiveRoom(final int roomId, final Context context, final String msg) {
        // The current user's chat account and token are used; the same token serves as room,
        // stream and vod token. Logged out, there is no live room to open.
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            return;
        }
        String account = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_accid();
        String token = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_token();
        // 保存云信的账号
        AppState.setAccount(account);
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setUserSid(account);
        Preferences.saveUserSid(account);
        Preferences.saveUserToken(token);
        Preferences.saveUserAccount(account);
        Preferences.saveVodToken(token);
        // Logs in with the account and token just stored. joinLiveRoom is reached only from
        // onSuccess, so a failed login or an exception posts nothing.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account,token))
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        joinLiveRoom(roomId,context, msg);
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                    @Override
                    public void onException(Throwable exception) {
                        Log.i("login", String.valueOf(exception.getMessage()));

                    }

                });

    }

    /**
     * Wraps the result in a Message carrying the given what code and hands it to the
     * application-wide handler.
     */
    public final void postMessage(String result, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = result;
        HyApplication.sendToHandler(msg);
    }

    public final void showSimpleNotification(String msg) {
        showNotification(msg, false);
    }

    public final void showNotification(String msg, boolean test) {
        PendingIntent pendingIntent;
        // With true, the request code is the current time in seconds, so broadcasts posted in
        // different seconds get separate PendingIntents. Within the same second,
        // FLAG_UPDATE_CURRENT overwrites the earlier one's extras. Activity intents all use
        // request code 0, so a new intent for the same target class updates the extras of the
        // previous PendingIntent. FLAG_IMMUTABLE is needed from Android 12 on.
        if (test) {
            pendingIntent = PendingIntent.getBroadcast(this, (int) (System.currentTimeMillis() / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (notificationWhen == 0) {
            notificationWhen = System.currentTimeMillis();
        }
        // createChannel is called inline, so on Android O and later the channel is registered
        // before notify posts to it.
        notificationBuilder = new NotificationCompat.Builder(this, createChannel())
                .setSmallIcon(R.drawable.play_logo)
                .setContentIntent(pendingIntent)
                .setContentTitle("晨光电台")
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setWhen(notificationWhen);

        // On devices where SystemUtils asks for it, the timestamp is hidden even though setWhen is
        // still applied.
        if (SystemUtils.shouldHideNotificationTime()) {
            notificationBuilder.setShowWhen(false);
        }
        notification = notificationBuilder.build();
        // The fixed notificationId means each push replaces the previous notification instead of
        // stacking.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns the same id on every API level, so the builder can take it unconditionally. Below O,
     * NotificationCompat ignores the id and no channel is created.
     */
    public final String createChannel() {
        String channelId = "new_hy960";
        String channelName = getResources().getString(R.string.app_name);
        String description = "晨光电台推送消息";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(true);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            // Re-registering an existing id does not reset its sound, vibration or importance, so
            // changes here only reach a channel that does not exist yet.
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    //进入直播房间
    public void joinLiveRoom(final int roomId, final Context context,final String msg) {
        ApiDataSource.INSTANCE.joinChatRoom(roomId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<JoinChatroomInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<JoinChatroomInfoBean> infoEntity) {
                        // The string form of the room data is used only for the log line at the
                        // end.
                        String jsonRoomInfo = infoEntity.getData().toString();
                        RoomInfoEntity rm = new RoomInfoEntity();
                        rm.setRoomid(infoEntity.getData().getRoom_id());
                        rm.setBiaoti(infoEntity.getData().getName());
                        rm.setHuati(infoEntity.getData().getTopic());
                        rm.setHlsPullUrl(infoEntity.getData().getHls_pull_url());
                        rm.setUserid(infoEntity.getData().getUser_id());
                        rm.setId(infoEntity.getData().getId());
                        rm.setImage(infoEntity.getData().getImage());
                        rm.setName(infoEntity.getData().getName());
                        // Without a user object, a toast is shown and the callback returns before
                        // AppState is updated or any notification is posted.
                        if(infoEntity.getData().getUser() == null) {
                            ToastHelper.showResultToast(context, false, "帐号异常");
                            return;
                        }
                        rm.setIsfollow(infoEntity.getData().getUser().getIs_follow());
                        rm.setNickName(infoEntity.getData().getUser().getNickname());
                        AppState.setRoomInfo(rm);
                        // 跳转
                        intent = new Intent();
                        intent.setClass(context, LiveRoomActivity.class);
                        intent.putExtra("is_audience", true);
                        // The room id is sent as a String extra, not a number.
                        intent.putExtra("ROOM_ID", "" + AppState.getRoomInfo().getRoomid());
                        intent.putExtra("is_live", true);
                        intent.putExtra("is_soft_decode", true);
                        intent.putExtra("extra_url", AppState.getRoomInfo().getHlsPullUrl());
                        showSimpleNotification(msg);
                        Log.i("dfdfd",jsonRoomInfo);
                    }

                    @Override
                    public void onFailure(String code, String errorMessage) {
                        // A failed join is only logged, and no notification is shown.
                        Log.i("dfdfd",errorMessage);

                    }
                });

    }
}
