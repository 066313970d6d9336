/*
 * Uploads a chosen cover image to OSS and later submits the program, with that cover's object key,
 * through ApiDataSource. The uploading flag and uploadedCoverPath tie the two steps together.
 * uploadCover sets both before sending and the OSS callbacks reset them. submitProgram refuses to
 * send while the flag is set or the key is empty. detachView nulls the view, and each callback
 * that touches the screen checks it first.
 */
package com.fm.hy960.app.gongzuotai.upload;

import com.blankj.utilcode.util.ThreadUtils;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.ProGramBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import log.Logger;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

public class UploadPresenter implements UploadContract.Presenter {
    public UploadContract.View view;
    /**
     * True from the start of a cover upload until OSS answers; it blocks both a second upload and
     * any submit in between.
     */
    public boolean uploading = false;
    public CompositeDisposable disposables;
    /**
     * OSS object key of the last cover upload. It is set when the upload starts, not when it
     * succeeds, and is cleared if the upload fails.
     */
    public String uploadedCoverPath;

    public UploadPresenter(UploadContract.View view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // clear disposes the held subscriptions but leaves the container open, so addDisposable
        // still accepts new ones afterwards.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void uploadCover(List<LocalMedia> list) {
        view.showLoading();
        if (list == null || list.size() == 0) {
            return;
        }
        // A cover picked while another is still uploading is dropped, not queued.
        if (uploading) {
            return;
        }
        uploading = true;
        view.showLoading();
        // The key is fixed before sending so that submitProgram can use it; the same string names
        // the object in OSS and is sent to the server as the cover.
        uploadedCoverPath = "upload/program/" + PictureHelper.createImagePath("program");
        // Only the first item's compressed file is uploaded, into the configured bucket; any other
        // items in the list are ignored.
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, uploadedCoverPath, list.get(0).getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Cleared on the OSS callback thread, before the hop to the main thread, so a
                // submit tapped right after success is no longer refused.
                uploading = false;
                // OSS answers on its own thread; the screen is updated on the main thread.
                ThreadUtils.runOnUiThread(() -> {
                    if (view == null) {
                        return;
                    }
                    view.dismissLoading();
                    view.showSuccess("上传成功");
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                uploading = false;
                // With the key cleared, a later submit stops at the first check and asks for a
                // cover again, so a new one has to be picked.
                uploadedCoverPath = null;
                ThreadUtils.runOnUiThread(() -> {
                    if (view != null) {
                        view.dismissLoading();
                    }
                });
                // Either exception may be null; each one present is logged on its own.
                if (clientExcepion != null) {
                    // 网络异常
                    Logger.print("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.print("UploadFailure：表示在OSS服务端发生错误");
                    Logger.printPair("ErrorCode", serviceException.getErrorCode());
                    Logger.printPair("RequestId", serviceException.getRequestId());
                    Logger.printPair("HostId", serviceException.getHostId());
                    Logger.printPair("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    @Override
    public void submitProgram(String title, String info, ProGramBean bean, LiveRecordBean record) {
        // Checks run in a fixed order, and the first one that fails shows its toast and stops. For
        // example, with a cover uploaded but an empty title, the user sees the title prompt even
        // if the introduction and album are also missing.
        if (TextUtils.isEmpty(uploadedCoverPath)) {
            view.showToast("请选择封面");
            return;
        }
        if (uploading) {
            view.showToast("图片正在上传中");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            view.showToast("请创建标题名称");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            view.showToast("请填写节目介绍内容");
            return;
        }
        if (bean == null) {
            view.showToast("请选择专辑");
            return;
        }

        // The album id goes through Integer.parseInt, so "12" becomes 12. A non-numeric id throws
        // NumberFormatException before any request is built.
        ApiDataSource.INSTANCE.uploadProgram(title, uploadedCoverPath, info, record.getAudio_address(),
                record.getTime_limit(), Integer.parseInt(bean.getId()))
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The screen may have been detached while the request was out.
                        if (view == null) {
                            return;
                        }
                        view.showSuccess("上传成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.showToast("上传失败");
                        }
                        Log.i("CaptureStartPresenter", message);
                    }
                });

    }
}
