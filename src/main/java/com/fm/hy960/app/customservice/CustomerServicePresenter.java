/*
 * Uploads one problem image to OSS, then sends the problem text, the image's OSS key and a phone
 * number to the API. onImagesSelected stores the key before the upload and raises the uploading
 * flag. submit refuses to run until a key exists and no upload is running, then checks the text
 * and number before sending. A failed upload clears the key, so submit asks for an image again.
 * detachView clears pending requests and the view reference.
 */
package com.fm.hy960.app.customservice;

import com.blankj.utilcode.util.ThreadUtils;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.RegexUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

import java.util.List;

public class CustomerServicePresenter implements CustomerServiceContract.Presenter {


    private CustomerServiceContract.View2 view;


    private CompositeDisposable disposables;
    /**
     * Set before the upload starts and cleared only on failure, so a non-empty value with
     * uploading false means the image is stored.
     */
    private String imageKey;
    /**
     * Raised while an upload runs. It blocks a second upload and blocks submit, and both OSS
     * callbacks lower it.
     */
    private boolean uploading = false;

    public CustomerServicePresenter(CustomerServiceContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed())
            disposables.add(disposable);
    }


    @Override
    public void submit(String problem,String mobile) {
        // The key is already set while its upload is running, so the uploading check below is what
        // keeps an unfinished image out of the request.
        if(TextUtils.isEmpty(imageKey)){
            view.showError("请添加图片");
            return;
        }
        if(uploading){
            view.showError("图片正在上传中");
            return;
        }
        if(TextUtils.isEmpty(problem)){
            view.showError("请填写问题");
            return;
        }
        if(TextUtils.isEmpty(mobile)){
            view.showError("请填写电话");
            return;
        }
        // Only RegexUtils' simple mobile pattern is applied to the number.
        if(!RegexUtils.isMobileSimple(mobile)){
            view.showError("号码格式不正确");
            return;
        }
        // On success the form is reset, but imageKey stays set, so an immediate second submit
        // passes the image check.
        addDisposable(ApiDataSource.INSTANCE.sendProblem(problem,imageKey,mobile)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String message, String msg) {
                        if(view!=null){
                            view.dismissLoading();
                            view.showError("提交失败");
                            Logger.info(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if(view!=null){
                            view.resetForm();
                            view.showToast("提交成功");
                            view.dismissLoading();
                        }
                    }
                }));
    }

    @Override
    public void onImagesSelected(List<LocalMedia> selectImages) {
        view.showLoading();
        // Only the first image is used, and an empty list or a running upload is ignored.
        if(selectImages==null||selectImages.size()==0||uploading)
            return;
        uploading = true;
        view.showLoading();

        // Problem images go under their own key prefix, which is the value later sent with the
        // problem.
        imageKey="upload/user/"+ PictureHelper.createImagePath("problem");
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, imageKey, selectImages.get(0).getCompressPath());

        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest o, PutObjectResult o2) {
                // Leaves imageKey set, which lets submit proceed.
                uploading = false;
                // OSS answers on its own thread; the screen is updated on the main thread.
                ThreadUtils.runOnUiThread(() -> {
                    if (view != null) {
                        view.dismissLoading();
                        view.showToast("上传成功");
                    }
                });
            }
            @Override
            public void onFailure(PutObjectRequest o, ClientException e, ServiceException e2) {
                uploading = false;
                // Clearing the key makes submit ask for an image again instead of sending a key
                // with no stored object.
                imageKey = null;
                ThreadUtils.runOnUiThread(() -> {
                    if (view != null) view.dismissLoading();
                });
                if (e != null) {
                    // 本地异常如网络异常等
                    Logger.error("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                    e.printStackTrace();
                }
                if (e2 != null) {
                    // 服务异常
                    Logger.error("UploadFailure：表示在OSS服务端发生错误");
                    Logger.keyValue("ErrorCode", e2.getErrorCode());
                    Logger.keyValue("RequestId", e2.getRequestId());
                    Logger.keyValue("HostId", e2.getHostId());
                    Logger.keyValue("RawMessage", e2.getRawMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear() disposes pending requests while the container stays usable. The OSS upload
            // is not held here, and its callbacks skip the view once it is null.
            disposables.clear();
        }
        this.view = null;
    }
}
