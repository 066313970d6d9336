/*
 * Collects an identity photo, a real name and an 18-digit ID number, uploads the photo to OSS
 * object storage, and submits all three through ApiDataSource.startRenzhen. initViews must run
 * before setListeners, because the listeners use views and dialogs that initViews creates. Picking
 * an image fills objectKey and starts an asynchronous upload, with the uploading flag set until
 * the upload finishes. The submit handler sends the request only when a key exists and no upload
 * is running. On success and on any failure the submit callback finishes the activity.
 */
package com.fm.hy960.wky.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.dialog.ConfirmDialog;
import app.chat.dialog.UploadDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.ImageBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import log.Logger;

import rx.RxSchedulers;

import java.util.List;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import app.media4.ImageUrlHelper;
import app.media4.ToastHelper;

/**
 * Uses public mutable fields for view and upload state, so the listeners, the picker result and
 * the OSS callback all read the same objectKey and uploading values.
 */
public class DakaActivity extends HyBaseActivity {

    public ImageView back, fenmian, addfenmian, bjyy, bjImage;
    public TextView bjText, renzhen, xieyi;
    public EditText trueName, card;
    public UploadDialog photoDialog;
    /**
     * Holds the OSS path of the latest upload; it is set before the upload finishes and is reset
     * to null if the upload fails.
     */
    public String objectKey;
    /**
     * Blocks a second concurrent upload, and blocks submission while the current upload is still
     * running.
     */
    public boolean uploading = false;
    public ConfirmDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daka_activity);
        // Views must be bound before setListeners dereferences them; swapping these two calls
        // would throw a NullPointerException.
        initViews();
        setListeners();
    }

    public final void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DakaActivity.this.finish();
            }
        });
        fenmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are set again on every click, replacing the previous ones on the
                // same dialog instance.
                photoDialog.show();
                photoDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDialog.dismiss();
                        // Both dialog buttons start the same permission check and crop flow, with
                        // a 148 by 97 crop shape matching the preview size.
                        PictureHelper.checkPermissionsThenCropImage(DakaActivity.this, "", 148, 97);
                    }
                });
                photoDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDialog.dismiss();
                        PictureHelper.checkPermissionsThenCropImage(DakaActivity.this, "", 148, 97);
                    }
                });
            }
        });
        renzhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty key means no image was picked, or the last upload failed and cleared
                // the key.
                if (TextUtils.isEmpty(objectKey)) {
                    ToastUtils.showShort("请选择图片");
                    return;
                }
                // A key can exist while its upload is still running, because uploadImages sets
                // objectKey before the put completes.
                if (uploading) {
                    ToastUtils.showShort("图片上传中");
                    return;
                }
                String strName = trueName.getText().toString();
                if (TextUtils.isEmpty(strName)) {
                    ToastUtils.showShort("请输入真实姓名");
                    return;
                }
                if (!RegexUtils.isIDCard18(card.getText().toString())) {
                    ToastUtils.showShort("请输入正确的身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(card.getText().toString())) {
                    ToastUtils.showShort("请输入身份证号码");
                    return;
                }
                // Nothing is sent until the user confirms in the dialog; each open sets a new
                // confirm listener.
                dialog.show();
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image is sent as JSON holding the object key and a width and height
                        // converted from 148 by 97 dp to pixels on this device.
                        BaseImageBean fmImage = new ImageBean();
                        fmImage.setImage(objectKey);
                        fmImage.setW(ConvertUtils.dp2px(148.0F));
                        fmImage.setH(ConvertUtils.dp2px(97.0F));
                        // Name and ID number are read again at confirm time, so edits made while
                        // the dialog was open are what get submitted.
                        ApiDataSource.INSTANCE.startRenzhen(1, trueName.getText().toString(),
                                card.getText().toString(), GsonUtils.toJson(fmImage))
                                .compose(RxSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<BaseResponse>() {
                                    @Override
                                    public void onFailure(String code, String err) {
                                        // The result toast is shown only for this one code; every
                                        // other failure closes the screen silently and only logs
                                        // the error.
                                        if (code.equals("7200")) {
                                            ToastHelper.showResultToast(DakaActivity.this, false, "请耐心等待审核");
                                        }
                                        DakaActivity.this.finish();
                                        Log.i("DakaActivity", err);
                                    }

                                    @Override
                                    public void onSuccess(BaseResponse bean) {
                                        ToastHelper.showResultToast(DakaActivity.this, true, "提交成功");
                                        DakaActivity.this.finish();
                                        Log.i("DakaActivity", bean.getCode() + ":" + bean.getMsg());
                                    }
                                });
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // result of the picture selector
            if (requestCode == 188) {
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used, shown from its cropped path, while the
                // upload below sends its compressed path.
                PictureHelper.loadImageFitView(DakaActivity.this, localMediaList.get(0).getCutPath(), fenmian, 148, 97);
                // Hides the add prompt and shows the overlay views, reversing the initial state
                // set in initViews.
                addfenmian.setVisibility(View.GONE);
                bjyy.setVisibility(View.VISIBLE);
                bjText.setVisibility(View.VISIBLE);
                bjImage.setVisibility(View.VISIBLE);
                uploadImages(PictureSelector.obtainMultipleResult(data));
            }
        }
    }

    /**
     * Binds every view, builds both dialogs and sets the initial visibility, before any listener
     * is attached.
     */
    public final void initViews() {
        back = findViewById(R.id.back);
        fenmian = findViewById(R.id.fenmian);
        addfenmian = findViewById(R.id.addfenmian);
        bjyy = findViewById(R.id.bjyy);
        bjImage = findViewById(R.id.bjImage);
        bjText = findViewById(R.id.bjText);
        renzhen = findViewById(R.id.renzhen);
        trueName = findViewById(R.id.trueName);
        card = findViewById(R.id.card);
        xieyi = findViewById(R.id.xieyi);
        dialog = new ConfirmDialog(this, R.style.BottomDialog, "确定信息无误，提交认证？");
        // Builds the agreement text so that only the second appended segment is clickable and
        // opens an H5 page built from the relative help path.
        SpanUtils.with(xieyi)
                .append("我已阅读并同意").append("《主播协议》").setForegroundColor(Color.parseColor("#FF4A90E2"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF4A90E2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        AdWebActivity.start(DakaActivity.this, ImageUrlHelper.getFullUrl("/h5/help/anchor"));
                    }
                })
                .create();
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the highlight the TextView draws behind a tapped span.
        xieyi.setHighlightColor(xieyi.getResources().getColor(android.R.color.transparent));
        photoDialog = new UploadDialog(this, R.style.BottomDialog, "上传身份证头像面", "相册中选择", "拍摄照片");
        fenmian.setVisibility(View.VISIBLE);
        addfenmian.setVisibility(View.VISIBLE);
        bjyy.setVisibility(View.GONE);
        bjImage.setVisibility(View.GONE);
        bjText.setVisibility(View.GONE);
    }

    public void uploadImages(List<LocalMedia> result) {
        // Returns without doing anything for a null or empty list, or when an upload is already
        // running, so at most one put is in flight.
        if (null == result || result.size() == 0 || uploading) return;
        uploading = true;
        // The key combines a fixed prefix with a path generated from the card tag, and it is the
        // value that is later submitted.
        final String savePath = "upload/user/" + PictureHelper.createImagePath("card");
        objectKey = savePath;
        // Uploads the compressed file of the first item to the bucket from OssClientManager, under
        // savePath.
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, savePath, result.get(0).getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Clearing the flag here lets submission go ahead with the key already stored in
                // objectKey.
                uploading = false;
                ToastUtils.showShort("上传成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Clearing the flag on failure lets the user pick again; objectKey is cleared so
                // the failed key cannot be submitted.
                uploading = false;
                objectKey = null;
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Logger.log("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.log("UploadFailure：表示在OSS服务端发生错误");
                    // Logs the service error fields one by one, so the OSS request can be traced
                    // on the server side.
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}
