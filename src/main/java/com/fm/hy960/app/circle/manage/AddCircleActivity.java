/*
 * Collects a name, a description and a cropped image for a new circle, uploads the image to OSS
 * object storage, and then sends a create request that carries the uploaded object path. Tapping
 * the name or description row opens the text editor for a result, and tapping the image opens the
 * picker. The add button runs submit, which validates the inputs and calls uploadLogo; that
 * method's success callback then calls createTopic. State passes between these steps through
 * fields: selectedMedia comes from the picker, logoPath is set just before the upload and read by
 * createTopic, and uploading blocks overlapping uploads.
 */
package com.fm.hy960.app.circle.manage;

import android.os.Looper;
import android.os.Handler;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import app.media4.ImageLoader;

import io.reactivex.disposables.Disposable;

import java.util.List;

import log.Logger;

import app.media2.PictureHelper;

import rx.RxSchedulers;

public class AddCircleActivity extends HyBaseActivity {
    /**
     * Request codes let onActivityResult tell the two editor results apart; they must differ from
     * each other and from the picker's code 188.
     */
    public static final int REQUEST_EDIT_NAME = 1;
    public static final int REQUEST_EDIT_INFO = 2;
    public TextView titleText;
    public TextView infoText;
    public ImageView imageView;
    public LocalMedia selectedMedia;
    /**
     * One size serves twice: it is the crop width and height given to the picker, and the w and h
     * recorded in the image JSON, so a value of 300 yields a 300x300 crop described as 300x300.
     */
    public int imageSize = 300;
    /**
     * Overwritten on every upload attempt, so createTopic always sends the key of the most recent
     * upload.
     */
    public String logoPath = "";
    /**
     * True from the start of an upload until either OSS callback runs; uploadLogo checks it to
     * refuse a second upload while one is pending.
     */
    public boolean uploading = false;

    /**
     * Holds only the create request; onDestroy disposes it so its callbacks cannot reach a
     * destroyed screen.
     */
    public Disposable requestDisposable = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the earlier text or image stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_NAME) {
                // The editor returns its text under the "edit_text" extra; without that extra the
                // current title is kept.
                if (data != null && data.hasExtra("edit_text")) {
                    String title = data.getStringExtra("edit_text");
                    titleText.setText(title);
                }
            } else if (requestCode == REQUEST_EDIT_INFO) {
                if (data != null && data.hasExtra("edit_text")) {
                    String info = data.getStringExtra("edit_text");
                    infoText.setText(info);
                }
            } else if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                // Only the first picked item is kept, and its cropped path is what gets both shown
                // and uploaded; an empty list keeps any earlier selection.
                if (resultList.size() > 0) {
                    selectedMedia = resultList.get(0);
                    ImageLoader.loadRgb565(imageView, selectedMedia.getCutPath());
                    // The add icon and its hint are hidden once an image fills the slot.
                    findViewById(R.id.iv_add).setVisibility(View.GONE);
                    findViewById(R.id.tv_add_info).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        titleText = findViewById(R.id.tv_title_content);
        infoText = findViewById(R.id.tv_info_content);
        imageView = findViewById(R.id.iv_image);

        findViewById(R.id.v_title_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextActivity.startSingleLine(AddCircleActivity.this, "", getString(R.string.circle_edit_name),REQUEST_EDIT_NAME);
            }
        });

        findViewById(R.id.v_info_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextActivity.startMultiLine(AddCircleActivity.this, "", getString(R.string.circle_edit_info),REQUEST_EDIT_INFO);
            }
        });

        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker crops to an imageSize square, which by default is 300 by 300.
                PictureHelper.checkPermissionsThenPickImage(AddCircleActivity.this, imageSize, imageSize);
            }
        });

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();

            }
        });
    }

    /**
     * Checks title, then description, then image, all with the same error message, and starts the
     * upload only when all three pass; a title of a single space passes, because TextUtils.isEmpty
     * tests only for zero length.
     */
    public final void submit() {
        if (TextUtils.isEmpty(titleText.getText().toString())) {
            this.showErrorResource(R.string.circle_add_info_error);
            return;
        }

        if (TextUtils.isEmpty(infoText.getText().toString())) {
            this.showErrorResource(R.string.circle_add_info_error);
            return;
        }

        // The cropped path is checked because that file is what uploadLogo sends.
        if (selectedMedia == null || TextUtils.isEmpty(selectedMedia.getCutPath())) {
            this.showErrorResource(R.string.circle_add_info_error);
            return;
        }

        uploadLogo();
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    public void uploadLogo() {
        if (selectedMedia == null) {
            return;
        }
        // A second tap while an upload is pending returns here, so at most one upload runs at a
        // time.
        if (uploading) {
            return;
        }
        this.showLoading();
        uploading = true;
        // The object key is the fixed prefix followed by a name that PictureHelper generates.
        logoPath = "upload/sns/" + PictureHelper.createImagePath("sns_logo");
        // Bucket, object key and local file path: the cropped file is uploaded under logoPath.
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, logoPath, selectedMedia.getCutPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The callback may arrive on a worker thread; in that case the same method is
                // posted to the main looper and this call returns, so the flag, the loading dialog
                // and the toast are touched only on the main thread, where the re-posted call
                // passes this check.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(request, clientExcepion, serviceException)); return; }
                // Clearing the flag lets the user try again through submit.
                uploading = false;
                AddCircleActivity.this.dismissLoading();
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常如网络异常等。
                    Logger.log("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    // Either exception may be null; both branches only log, and the user sees the
                    // same message either way.
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Logger.log("UploadFailure：表示在OSS服务端发生错误");
                    Logger.logPair("ErrorCode", serviceException.getErrorCode());
                    Logger.logPair("RequestId", serviceException.getRequestId());
                    Logger.logPair("HostId", serviceException.getHostId());
                    Logger.logPair("RawMessage", serviceException.getRawMessage());
                }
                AddCircleActivity.this.showErrorResource(R.string.image_upload_fail);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Same main-thread hand-off as in onFailure.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(request, result)); return; }
                uploading = false;
                AddCircleActivity.this.dismissLoading();
                // The create request goes out only after the upload reports success, so logoPath
                // is never sent before its upload has finished.
                createTopic();
            }
        });

    }

    /**
     * Wraps the uploaded key with its size into a BaseImageBean, serialises that bean with
     * fastjson, and posts it together with the current title and description.
     */
    public final void createTopic() {
        BaseImageBean imageBean = new BaseImageBean();
        imageBean.setImage(this.logoPath);
        imageBean.setH(imageSize);
        imageBean.setW(imageSize);

        String title = titleText.getText().toString();
        String info = infoText.getText().toString();

        // Callbacks are moved to the main thread so they can show toasts and finish the activity;
        // the disposable is kept for onDestroy.
        requestDisposable = ApiDataSource.INSTANCE.createTopic(JSON.toJSONString(imageBean), title, info)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // If the screen is already closing, the result is dropped rather than
                        // shown.
                        if (AddCircleActivity.this.isFinishing()) {
                            return;
                        }
                        AddCircleActivity.this.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (AddCircleActivity.this.isFinishing()) {
                            return;
                        }
                        // On success the screen closes; nothing is passed back to the activity
                        // that opened it.
                        AddCircleActivity.this.showToastResource(R.string.circle_circle_success);
                        finish();
                    }
                });
    }

}
