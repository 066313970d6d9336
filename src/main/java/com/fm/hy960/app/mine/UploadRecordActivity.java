/*
 * Collects a title, a description, a target work and an optional cover image for a local recording
 * passed in the intent, then uploads it. The edit screens and the image picker report back through
 * onActivityResult, which fills the text views and selectedMedia; the work dialog sets
 * selectedWork. Submission runs a strict chain: uploadImage (skipped when there is no image), then
 * uploadAudio, then uploadProgram. Each step starts only from the previous step's success
 * callback. The loading indicator is shown once at the start and dismissed on any failure or on
 * the final response.
 */
package com.fm.hy960.app.mine;

import android.os.Looper;
import android.os.Handler;
import android.content.Context;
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
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.dialog.LocalRecordUploadDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.media4.ImageLoader;

import log.Logger;

import app.media2.PictureHelper;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

import java.util.List;

public class UploadRecordActivity extends HyBaseActivity {

    /**
     * Read from the intent in onCreate; the activity finishes at once if it is absent, so later
     * code assumes it is non-null.
     */
    public LocalRecordBean localRecord;
    /**
     * These codes tell the two text-edit results apart; the image picker answers with the
     * library's own request code.
     */
    public final static int REQUEST_EDIT_TITLE = 1;
    public final static int REQUEST_EDIT_INFO = 2;

    public static void start(Context context, LocalRecordBean bean) {
        Intent intent = new Intent(context, UploadRecordActivity.class);
        // Sent as a Serializable extra under "base_info", the same key onCreate reads.
        intent.putExtra("base_info", bean);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through, so the earlier values stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_TITLE) {
                if (data != null && data.hasExtra("edit_text")) {
                    String text = data.getStringExtra("edit_text");
                    titleText.setText(text);
                }
            } else if (requestCode == REQUEST_EDIT_INFO) {
                if (data != null && data.hasExtra("edit_text")) {
                    String text = data.getStringExtra("edit_text");
                    infoText.setText(text);
                }
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Only the first selected item is kept as the cover.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    selectedMedia = selectList.get(0);
                    // The preview loads the cut path, while uploadImage later sends the compress
                    // path.
                    ImageLoader.loadRgb565(imageView, selectedMedia.getCutPath());
                    // Hides the placeholder icon and hint once a cover has been chosen.
                    findViewById(R.id.iv_add).setVisibility(View.GONE);
                    findViewById(R.id.tv_add_info).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_record);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        if (getIntent() != null && getIntent().hasExtra("base_info")) {
            localRecord = (LocalRecordBean) getIntent().getSerializableExtra("base_info");
        }
        // The return right after finish stops the view setup below from running without a record.
        if (localRecord == null) {
            finish();
            return;
        }

        titleText = (TextView) findViewById(R.id.tv_title_content);
        infoText = (TextView) findViewById(R.id.tv_info_content);
        workText = (TextView) findViewById(R.id.tv_work_content);
        imageView = (ImageView) findViewById(R.id.iv_image);

        findViewById(R.id.v_title_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit screen opens with empty text rather than the current value; its result
                // comes back in onActivityResult under REQUEST_EDIT_TITLE.
                EditTextActivity.startSingleLine(UploadRecordActivity.this, "", getString(R.string.circle_edit_name), REQUEST_EDIT_TITLE);
            }
        });

        findViewById(R.id.v_info_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextActivity.startMultiLine(UploadRecordActivity.this, "", getString(R.string.circle_edit_info), REQUEST_EDIT_INFO);
            }
        });

        findViewById(R.id.v_work_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkDialog();
            }
        });

        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageSize is passed as both the width and the height, so the pick is requested
                // at 300 by 300.
                PictureHelper.checkPermissionsThenPickImage(UploadRecordActivity.this, imageSize, imageSize);
            }
        });

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    public TextView titleText, infoText, workText;

    public ImageView imageView;
    public int imageSize = 300;

    public LocalMedia selectedMedia;

    public LocalRecordUploadDialog workDialog;

    /**
     * Builds a new dialog on every click; the chosen work is stored in selectedWork and its name
     * is shown.
     */
    public final void showWorkDialog() {
        workDialog = LocalRecordUploadDialog.newInstance();
        workDialog.setListener(new LocalRecordUploadDialog.OnWorkSelectedListener() {
            @Override
            public void onWorkSelected(WorkBean bean) {
                selectedWork = bean;
                workText.setText(bean.getName());
            }
        });
        workDialog.show(getSupportFragmentManager(), "select");
    }

    public WorkBean selectedWork;

    /**
     * Checks in order: first a work must be picked, then the title must be non-empty; the
     * description and the image are optional.
     */
    public final void onSubmitClick() {
        if (selectedWork == null) {
            showToastResource(R.string.mine_record_upload_work_error);
            return;
        }
        if (TextUtils.isEmpty(titleText.getText().toString())) {
            showToastResource(R.string.mine_record_upload_title_error);
            return;
        }

        // The loading indicator stays up across all three upload steps; only a failure callback or
        // the final server response dismisses it.
        showLoading();

        // The cover image goes first, then the audio, then the program itself
        uploadImage();
    }

    /**
     * Stays null when no cover was uploaded, which makes uploadProgram send an empty image string.
     */
    public BaseImageBean imageInfo = null;

    public final void uploadProgram() {

        // Serialized to JSON only when the image upload succeeded and filled imageInfo.
        String imageJson = "";
        if (imageInfo != null) {
            imageJson = JSON.toJSONString(imageInfo);
        }

        // The duration becomes a string by concatenation, and the work id is cast to int for the
        // request.
        ApiDataSource.INSTANCE.uploadProgram(titleText.getText().toString(), imageJson, infoText.getText().toString(), audioPath, "" + localRecord.getDuration(), (int) selectedWork.getId())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onFailure(String s, String message) {
                        dismissLoading();
                        showError("上传失败");
                    }

                    @Override
                    public void onSuccess(BaseResponse r) {
                        dismissLoading();
                        showSuccess("上传成功");
                        // Closes the screen only after the server accepts the program.
                        finish();
                    }
                });

    }

    public final void uploadImage() {
        if (selectedMedia == null) {
            uploadAudio();
            return;
        }
        // The key is captured by the callback, so the same key is stored in imageInfo after the
        // upload.
        String objectKey = "upload/sns/" + PictureHelper.createImagePath("sns_post");

        // Uploads the compressed file, not the cut one shown in the preview.
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, objectKey, selectedMedia.getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // OSS callbacks may arrive on a worker thread; reposting the same call to the main
                // looper makes the second pass run the body there, where fields and views are
                // touched.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(request, result)); return; }
                // Skipped when the activity is finishing, so no further upload starts after the
                // user leaves.
                if (!isFinishing()) {
                    imageInfo = new BaseImageBean();
                    imageInfo.setImage(objectKey);
                    imageInfo.setW(selectedMedia.getWidth());
                    imageInfo.setH(selectedMedia.getHeight());
                    // Width and height come from the picked media; the chain then moves on to the
                    // audio.
                    uploadAudio();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(request, clientException, serviceException)); return; }
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Logger.error("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("UploadFailure：表示在OSS服务端发生错误");
                    Logger.errorDetail("ErrorCode", serviceException.getErrorCode());
                    Logger.errorDetail("RequestId", serviceException.getRequestId());
                    Logger.errorDetail("HostId", serviceException.getHostId());
                    Logger.errorDetail("RawMessage", serviceException.getRawMessage());
                }
                // A failed image upload ends the chain here, so neither the audio nor the program
                // is sent.
                if (!isFinishing()) {
                    dismissLoading();
                    showToastResource(R.string.image_upload_fail);
                }
            }

        });

    }

    public final void uploadAudio() {
        // Audio goes under upload/audio/, with the file name built by PictureHelper.
        String objectKey = "upload/audio/" + PictureHelper.createAudioPath("local_record");
        // Uploads the recording file at the path held by the local record.
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, objectKey, localRecord.getPath());
        // 异步上传时可以设置回调接口
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(request, result)); return; }
                if (!isFinishing()) {
                    // The object key itself, not a full URL, is what uploadProgram sends as the
                    // audio path.
                    audioPath = objectKey;
                    uploadProgram();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(request, clientException, serviceException)); return; }
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Logger.error("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("UploadFailure：表示在OSS服务端发生错误");
                    Logger.errorDetail("ErrorCode", serviceException.getErrorCode());
                    Logger.errorDetail("RequestId", serviceException.getRequestId());
                    Logger.errorDetail("HostId", serviceException.getHostId());
                    Logger.errorDetail("RawMessage", serviceException.getRawMessage());
                }
                // A failed audio upload ends the chain with a toast, and the program is never
                // submitted.
                if (!isFinishing()) {
                    dismissLoading();
                    showToastResource(R.string.audio_upload_fail);
                }
            }
        });

    }

    /**
     * Stays empty until the audio upload succeeds; uploadProgram is only called after this is set.
     */
    public String audioPath = "";
}
