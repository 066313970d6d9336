/*
 * Drives the profile editor. start loads the logged-in user into the view and seeds avatarUrl with
 * the current avatar. uploadAvatar puts the chosen image into OSS storage and, on success,
 * replaces avatarUrl with the new object key. saveUserInfo sends the edited fields plus avatarUrl
 * to the server. The uploading flag links the two: it blocks a second upload and blocks saving
 * until the first upload ends, whether it succeeds or fails. start must run before saveUserInfo so
 * that an unchanged avatar is resent rather than passed as null.
 */
package com.fm.hy960.app.user;

import android.os.Looper;
import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import log.Logger;

import java.util.List;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

public class UserInfoPresenterImpl implements UserInfoContract.UserInfoPresenter {

    public UserInfoContract.UserInfoView view;

    /**
     * True from the moment an upload starts until its OSS callback runs on the main thread;
     * saveUserInfo reads it to refuse saving mid-upload.
     */
    public boolean uploading = false;
    /**
     * Sent as the avatar on save. start sets it from the stored profile, and only a successful
     * upload replaces it, so a failed upload leaves the previous avatar in place.
     */
    public String avatarUrl;

    public UserInfoBean userInfo;

    public UserInfoPresenterImpl(UserInfoContract.UserInfoView view) {
        this.view = view;
    }


    /**
     * 上传头像图片文件
     */
    @Override
    public void uploadAvatar(List<LocalMedia> selectList) {
        // An empty selection, or an upload already in flight, is ignored silently without showing
        // the loader.
        if (selectList == null || selectList.size() == 0) return;
        if (uploading) return;
        uploading = true;
        view.showLoading();

        // avatarUrl takes this object key once the upload succeeds. It is a storage path, not
        // a full URL.
        final String objectKey = "upload/user/" + PictureHelper.createImagePath("avatar");
        // Only the first selected item is uploaded, and it is read from its compressed file path;
        // the upload runs asynchronously, and its callbacks may arrive off the UI thread.
        OssClientManager.getInstance().getOss().asyncPutObject(new PutObjectRequest(OssClientManager.BUCKET_NAME, objectKey, selectList.get(0).getCompressPath()), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Off the main thread, this re-posts the same method to the main looper and
                // returns; the re-posted call passes the check and then updates the fields and the
                // view on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(request, result)); return; }
                avatarUrl = objectKey;
                uploading = false;
                view.dismissLoading();
                view.showSuccess("上传成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Uses the same main-thread hop as onSuccess; uploading is cleared before logging
                // so the user can retry or save.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(request, clientException, serviceException)); return; }
                uploading = false;
                view.dismissLoading();
                // 请求异常。
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    Logger.logMessage("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    // 服务异常。
                    Logger.logMessage("UploadFailure：表示在OSS服务端发生错误");
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 保存/更新用户信息
     * nickName 昵称
     * sex 性别 1 男  2 女
     * birthday 生日  2018-08-08
     * profile 个人介绍
     * msgLikes 兴趣偏好关键词
     */
    @Override
    public void saveUserInfo(String nickName, int sex, String birthday, String profile, String msglikes) {

        // Saving now would send the old avatarUrl, so saving is refused until the upload callback
        // clears the flag.
        if (uploading) {
            view.showToast("图片正在上传中");
            return;
        }

        // Only an exactly empty nickname is rejected; whitespace-only text passes through to the
        // server.
        if (nickName.equals("")) {
            view.showToast("请输入昵称");
            return;
        }

        // Sex, birthday, profile and keywords are passed as given; the avatar is the presenter's
        // current avatarUrl rather than a parameter.
        ApiDataSource.INSTANCE.editPersonDetail(nickName, sex, birthday,
                profile, avatarUrl, msglikes)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onFailure(String code, String errorMessage) {
                        view.showToast("修改失败");
                        Log.i("UserInfoSetPresenter", errorMessage);
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserInfoBean> response) {
                        // The profile the server returns becomes the global logged-in user, and
                        // the login_change bus event lets other subscribers refresh from it.
                        GlobalDataRepository.INSTANCE.setUserInfo(response.getData());
                        BusUtils.post("login_change");
                        view.showSuccess("修改成功");
                        Log.i("UserInfoSetPresenter", response.getCode() + ":" + response.getMsg());
                    }
                });
    }


    @Override
    public void start() {
        // The result is kept in userInfo, and its avatar seeds avatarUrl so that a save without a
        // new upload keeps the old avatar.
        userInfo = GlobalDataRepository.INSTANCE.getLoginUserInfo();
        avatarUrl = userInfo.getAvatar();
        view.showUserInfo(userInfo);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
