/*
 * Backs the start-live screen. It loads the user's saved room settings, uploads a chosen cover to
 * OSS, and creates the room after logging in to NIM with the stored accid and token. Calls share
 * coverUrl, taken from the saved settings or a finished upload, and the uploading flag, which
 * blocks a second upload and room creation. Creation runs in order: validation, then copying
 * credentials into AppState and Preferences, then NIM login, then the creatChatroom API, then
 * view.onRoomCreated. Every callback that touches the view first checks for the null that
 * detachView leaves.
 */
package com.fm.hy960.wky.ui.capturestart;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.ChartRoomMsgBean;
import com.fm.hy960.bean.ImageBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import log.Logger;
import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;
import app.media2.PictureHelper;
import rx.RxSchedulers;

import java.util.List;

public class CaptureStartPresenter implements CaptureStartContract.Presenter {
    /**
     * Replaced by each successful settings load or room creation.
     */
    public ChartRoomMsgBean roomInfo;
    /**
     * Either the OSS key of a finished upload or the image path from the saved settings;
     * createRoom refuses to go on while it is empty.
     */
    public String coverUrl;
    public CaptureStartContract.View2 view;
    /**
     * True from the start of an upload until one of its OSS callbacks runs.
     */
    public boolean uploading = false;

    public CaptureStartPresenter(CaptureStartContract.View2 view) {
        this.view = view;
    }



    @Override
    public void uploadCover(List<LocalMedia> imgsPath) {
        //开始上传封面
        // An empty list or an upload already in progress is ignored. Only the first item's
        // compressed file is uploaded.
        if (imgsPath == null || imgsPath.size() == 0 || uploading) {
            return;
        }
        uploading = true;
        view.showLoading();
        // The key becomes coverUrl only once the upload succeeds. createRoom's uploading check
        // stops a room from being created mid-upload.
        String key = "upload/user/" + PictureHelper.createImagePath("chatroom");
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, key,
                imgsPath.get(0).getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        coverUrl = key;
                        uploading = false;
                        // OSS answers on its own thread; the screen is updated on the main thread.
                        ThreadUtils.runOnUiThread(() -> {
                            if (view == null) return;
                            view.dismissLoading();
                            view.showSuccess("上传成功");
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                        // The flag is reset before the errors are logged, so the user can pick a
                        // cover again and retry.
                        uploading = false;
                        // Only the dismissal is posted to the main thread; the logging below runs
                        // on the callback's own thread.
                        ThreadUtils.runOnUiThread(() -> { if (view != null) view.dismissLoading(); });
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            Logger.error("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" + "  *例如，当网络不可用时，这个异常将被抛出");
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Logger.error("UploadFailure：表示在OSS服务端发生错误");
                            Logger.keyValue("ErrorCode", serviceException.getErrorCode());
                            Logger.keyValue("RequestId", serviceException.getRequestId());
                            Logger.keyValue("HostId", serviceException.getHostId());
                            Logger.keyValue("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
    }

    @Override
    public void createRoom(int classId, String title, String topic, int notifyState) {
        // The checks run in order and the first failure shows its toast and stops. During a first
        // upload, coverUrl is still empty, so the user sees the choose-cover message rather than
        // the uploading one.
        if(TextUtils.isEmpty(coverUrl)){
            view.showToast("请选择直播封面");
            return;
        }
        if(uploading){
            view.showToast("图片正在上传中");
            return;
        }
        if(TextUtils.isEmpty(title)){
            view.showToast("请填写直播间名称");
            return;
        }
        if(TextUtils.isEmpty(topic)){
            view.showToast("请填写直播间话题");
            return;
        }
        // Every failure path below dismisses this indicator.
        view.showLoading();

        GlobalDataRepository instance = GlobalDataRepository.INSTANCE;
        // The same accid serves as account, sid and saved account, and the same token as room,
        // stream, user and vod token.
        String yx_accid = instance.getLoginUserInfo().getYx_accid();
        String yx_token = instance.getLoginUserInfo().getYx_token();
        AppState.setAccount(yx_accid);
        AppState.setRoomToken(yx_token);
        AppState.setStreamToken(yx_token);
        AppState.setUserSid(yx_accid);
        Preferences.saveUserSid(yx_accid);
        Preferences.saveUserToken(yx_token);
        Preferences.saveUserAccount(yx_accid);
        Preferences.saveVodToken(yx_token);
        // The room is created only after the NIM login succeeds; a failed or thrown login shows
        // the initialisation-failed toast instead.
        NIMClient.getService(AuthService.class).login(new LoginInfo(yx_accid,yx_token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (view == null) return;
                view.showLoading();
                ImageBean imageBean = new ImageBean();
                imageBean.setImage(coverUrl);
                // Width and height are both ConvertUtils.dp2px(80.0F), sent with the cover key as JSON.
                imageBean.setH(ConvertUtils.dp2px(80.0F));
                imageBean.setW(ConvertUtils.dp2px(80.0F));
                // The cover key and the 80 dp size travel to the server as one JSON string.
                String image_json = GsonUtils.toJson(imageBean);
                ApiDataSource.INSTANCE.creatChatroom(classId, title, image_json, topic, notifyState)
                        .compose(RxSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<BaseResponse<ChartRoomMsgBean>>() {


                            @Override
                            public void onFailure(String code, String msg) {
                                if (view == null) return;
                                view.dismissLoading();
                                // Every failure code shows this same toast; the server message
                                // goes only to the log.
                                view.showToast("正在缓存上场直播，请稍候再来");
                                Log.i("CaptureStartPresenter", msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ChartRoomMsgBean> response) {

                                // The server assigns the room and its push address at beginLive;
                                // the values just submitted are then set on it.
                                roomInfo = response.getData();
                                roomInfo.setImage(imageBean);
                                roomInfo.setClass_id(String.valueOf(classId));
                                roomInfo.setName(title);
                                roomInfo.setTopic(topic);
                                // roomInfo is updated even if the view has already been detached,
                                // because this check comes after the updates.
                                if (view == null) return;
                                view.dismissLoading();
                                view.onRoomCreated(roomInfo);
                            }
                        });
            }
                    @Override
                    public void onFailed(int code) {
                if (view == null) return;
                view.dismissLoading();
                view.showToast("直播间初始化失败，请稍候再试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                if (view == null) return;
                view.dismissLoading();
                        Log.i("login",String.valueOf(exception.getMessage()));
                        view.showToast("直播间初始化失败，请稍候再试");
                    }
                });

    }

    @Override
    public void loadChatroomMsg() {
        ApiDataSource.INSTANCE.getChatroomMsg()
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse<ChartRoomMsgBean>>() {


                    @Override
                    public void onSuccess(BaseResponse<ChartRoomMsgBean> roomBean) {
                        roomInfo = roomBean.getData();
                        // With no image in the response, coverUrl keeps whatever value it already
                        // had.
                        if (roomInfo.getImage() != null) {
                            coverUrl = roomInfo.getImage().getImage();
                        }
                        if (view != null) view.onRoomLoaded(roomInfo);
                        Log.i("CaptureStartPresenter", roomBean.getData().toString());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Log.i("CaptureStartPresenter", msg);
                    }
                });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
