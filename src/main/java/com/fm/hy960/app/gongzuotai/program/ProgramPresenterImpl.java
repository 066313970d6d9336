/*
 * Presenter for the add-program screen that uploads a cover to OSS and then posts the new program.
 * uploadCover sets coverUrl to the object key and raises uploading for the length of the upload.
 * addProgram refuses to run until a key is set and no upload is running, then sends the key inside
 * a JSON image description. OSS callbacks come on another thread, so view updates are posted to
 * the UI thread. detachView cancels requests and drops the view.
 */
package com.fm.hy960.app.gongzuotai.program;

import com.blankj.utilcode.util.ThreadUtils;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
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

public class ProgramPresenterImpl implements ProgramContract.ProgramPresenter {

    public ProgramContract.ProgramView view;
    /**
     * The OSS object key, set when an upload starts and reset to null if it fails.
     */
    public String coverUrl;
    public CompositeDisposable disposables;
    /**
     * True from the start of an upload until either OSS callback runs; it blocks both a second
     * upload and a submit.
     */
    public boolean uploading = false;

    public ProgramPresenterImpl(ProgramContract.ProgramView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void addProgram(String title, String intro, String categoryId, String tag) {
        // An empty key means no cover was chosen or the last upload failed.
        if (TextUtils.isEmpty(coverUrl)) {
            view.showToast("请选择图片");
            return;
        }
        if (uploading) {
            view.showToast("图片正在上传中");
            return;
        }
        view.showLoading();
        BaseImageBean baseImageBean = new BaseImageBean();
        baseImageBean.setImage(coverUrl);
        // The image description always sends a fixed size of 300 by 300, whatever the real size of
        // the image.
        baseImageBean.setH(300);
        baseImageBean.setW(300);

        // On success, the loading indicator is hidden, a success string resource is shown, and the
        // screen is closed. On failure, only the indicator is hidden.
        addDisposable(ApiDataSource.INSTANCE
                .addProgram(title, JSON.toJSONString(baseImageBean), intro, categoryId, tag)
                .compose(RxSchedulers.normalSchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.dismissLoading();
                        view.showToastResource(R.string.circle_circle_success);
                        view.close();
                        Log.i("ddddd",response.getMsg());

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.dismissLoading();
                    }
                }));
    }

    @Override
    public void uploadCover(List<LocalMedia> list) {
        view.showLoading();
        if (list == null || list.size() == 0)
            return;
        // While an upload is running, a new call starts no second upload.
        if (!uploading) {
            uploading = true;
            view.showLoading();
            String fileName = PictureHelper.createImagePath("program");
            // The key is stored before the upload finishes. addProgram still waits, because
            // uploading stays true until a callback clears it.
            coverUrl = "upload/program/" + fileName;
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, coverUrl, list.get(0).getCompressPath());
            // The compressed file of the first item is uploaded, not the cropped file the screen
            // shows as a preview.
            OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // 请求成功
                    uploading = false;
                    // OSS answers on its own thread; the screen is updated on the main thread.
                    ThreadUtils.runOnUiThread(() -> {
                        // The screen may have been destroyed and detachView called while the
                        // upload ran.
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        view.showToast("上传成功");
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    coverUrl = null;
                    uploading = false;
                    ThreadUtils.runOnUiThread(() -> {
                        if (view != null) {
                            view.dismissLoading();
                        }
                    });
                    // The client-side and service-side exceptions are each logged only when
                    // present.
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        Logger.logMessage("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                "  *例如，当网络不可用时，这个异常将被抛出");
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.logMessage("UploadFailure：表示在OSS服务端发生错误");
                        Logger.logKeyValue("ErrorCode", serviceException.getErrorCode());
                        Logger.logKeyValue("RequestId", serviceException.getRequestId());
                        Logger.logKeyValue("HostId", serviceException.getHostId());
                        Logger.logKeyValue("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }
}
