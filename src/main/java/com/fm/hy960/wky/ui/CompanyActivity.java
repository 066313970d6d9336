/*
 * Organisation verification form. The user picks and crops a licence image, which is uploaded to
 * OSS under a generated object key, and then enters a name and a code. On submit the inputs are
 * checked and a confirm dialog is shown. On confirmation the two text fields and a JSON image
 * descriptor go to startRenzhen, and the screen closes on either outcome. The uploadPath and
 * uploading fields are shared between the upload callbacks and the submit checks. onCreate calls
 * initViews before setListeners because the listeners dereference the views and dialogs.
 */
package com.fm.hy960.wky.ui;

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

public class CompanyActivity extends HyBaseActivity {
    public ImageView backButton;
    public ImageView coverImage;
    public ImageView coverPreview;
    public TextView coverText;
    public ImageView addCoverIcon;
    public ImageView coverHint;
    public TextView submitButton;
    public EditText companyNameEdit;
    public EditText companyNumberEdit;
    public ConfirmDialog confirmDialog;
    public TextView agreementText;

    /**
     * Object key of the most recently started upload; empty until an image is picked, and
     * cleared again if that upload fails.
     */
    public String uploadPath;

    /**
     * True from the moment an upload starts until its callback runs. While true, it blocks a
     * second upload and blocks submission.
     */
    public boolean uploading = false;

    public UploadDialog pickDialog;

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        //上传封面图片
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are set again each time the dialog opens, replacing the previous
                // ones.
                pickDialog.show();
                pickDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDialog.dismiss();
                        // Both options start the same crop flow at a 148 by 97 ratio.
                        // onActivityResult handles the picked image under request code 188.
                        PictureHelper.checkPermissionsThenCropImage(CompanyActivity.this, "", 148, 97);
                    }
                });
                pickDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDialog.dismiss();
                        PictureHelper.checkPermissionsThenCropImage(CompanyActivity.this, "", 148, 97);
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: image key present, upload finished, name entered, code
                // entered. uploadPath is set when an upload starts, so during an upload the first
                // check passes and the second one stops submission. A failed upload clears the
                // key, so the first check catches it.
                if (TextUtils.isEmpty(uploadPath)) {
                    ToastUtils.showShort("请选择图片");
                    return;
                }
                if (uploading) {
                    ToastUtils.showShort("图片上传中");
                    return;
                }
                if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
                    ToastUtils.showShort("请输入机构名称");
                    return;
                }
                if (TextUtils.isEmpty(companyNumberEdit.getText().toString())) {
                    ToastUtils.showShort("请输入组织机构代码");
                    return;
                }
                confirmDialog.show();
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The descriptor holds the OSS key plus the 148 by 97 dp display size
                        // converted to pixels. It is sent as JSON in the last argument.
                        BaseImageBean bean = new ImageBean();
                        bean.setImage(uploadPath);
                        bean.setW(ConvertUtils.dp2px(148));
                        bean.setH(ConvertUtils.dp2px(97));
                        ApiDataSource.INSTANCE.startRenzhen(2, companyNameEdit.getText().toString(), companyNumberEdit.getText().toString(), GsonUtils.toJson(bean))
                                .compose(RxSchedulers.mainThread()).subscribe(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onFailure(String code, String msg) {
                                // Only code 7200 produces a toast, but the screen closes on any
                                // failure, just as it does on success.
                                if (code.equals("7200")) {
                                    ToastHelper.showResultToast(CompanyActivity.this, false, "请耐心等待审核");
                                }
                                CompanyActivity.this.finish();
                                Log.i("DakaActivity", msg);

                            }

                            @Override
                            public void onSuccess(BaseResponse response) {
                                ToastHelper.showResultToast(CompanyActivity.this, true, "提交成功");
                                CompanyActivity.this.finish();
                                Log.i("DakaActivity", response.getCode() + ":" + response.getMsg());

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
        // Only successful results with request code 188 are handled. A cancelled pick leaves the
        // form as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The first item's cropped path is used for the preview, and the placeholder
                    // icon is swapped for the preview views.
                    LocalMedia media = selectList.get(0);
                    String path = media.getCutPath();
                    PictureHelper.loadImageFitView(CompanyActivity.this, path, coverImage, 148, 97);
                    addCoverIcon.setVisibility(View.GONE);
                    coverHint.setVisibility(View.VISIBLE);
                    coverText.setVisibility(View.VISIBLE);
                    coverPreview.setVisibility(View.VISIBLE);

                    // The upload reads the compressed path of the first item, not the cropped path
                    // used for the preview.
                    uploadImage(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity);
        initViews();
        setListeners();
    }

    /**
     * Starts in the no-image state: the placeholder icon is visible and the hint, preview and
     * caption are hidden until a pick succeeds.
     */
    public final void initViews() {
        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.fenmian);
        addCoverIcon = findViewById(R.id.addfenmian);
        coverHint = findViewById(R.id.bjyy);
        coverPreview = findViewById(R.id.bjImage);
        coverText = findViewById(R.id.bjText);
        submitButton = findViewById(R.id.renzhen);
        companyNameEdit = findViewById(R.id.companyName);
        companyNumberEdit = findViewById(R.id.companyNumber);

        pickDialog = new UploadDialog(CompanyActivity.this, R.style.BottomDialog, "上传企业营业执照", "相册中选择", "拍摄照片");

        confirmDialog = new ConfirmDialog(CompanyActivity.this, R.style.BottomDialog, "确定信息无误，提交认证？");

        coverImage.setVisibility(View.VISIBLE);
        addCoverIcon.setVisibility(View.VISIBLE);
        coverHint.setVisibility(View.GONE);
        coverPreview.setVisibility(View.GONE);
        coverText.setVisibility(View.GONE);

        agreementText = findViewById(R.id.xieyi);
        // Builds the agreement line, whose second part is a clickable span coloured through both
        // SpanUtils and updateDrawState, with the underline removed.
        SpanUtils.with(agreementText).append("我已阅读并同意")
                .append("《主播协议》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                AdWebActivity.start(CompanyActivity.this, ImageUrlHelper.getFullUrl("/h5/help/anchor"));
            }
        }).create();
        // A ClickableSpan only receives taps with LinkMovementMethod set. The transparent
        // highlight removes the pressed background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(agreementText.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns without uploading for a null or empty list, or while another upload is running. In
     * that case the preview still changes but the key stays the earlier one.
     */
    public void uploadImage(final List<LocalMedia> files) {
        if (null == files || files.size() == 0) {
            return;
        }
        if (uploading) {
            return;
        }
        uploading = true;
        String ossPath;
        ossPath = "upload/user/" + PictureHelper.createImagePath("company");
        // Stored before the upload completes. The submit handler therefore sees a key together
        // with uploading set to true and waits.
        uploadPath = ossPath;
        PutObjectRequest request = new PutObjectRequest(OssClientManager.BUCKET_NAME, ossPath, files.get(0).getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Clearing both fields makes submit ask for an image again and lets a new pick
                // start another upload.
                uploadPath = null;
                uploading = false;
                // Client-side and server-side failures are logged separately, and either exception
                // may be null.
                if (clientException != null) {
                    Logger.logError("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.logError("UploadFailure：表示在OSS服务端发生错误");
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only the flag is cleared. uploadPath keeps the key that the submit handler
                // sends.
                uploading = false;
                ToastUtils.showShort("上传成功");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
