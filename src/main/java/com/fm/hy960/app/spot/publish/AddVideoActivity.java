/*
 * Publishes a video that was picked on an earlier screen: it previews the file, lets the user set
 * a title and choose one of their spots, then uploads the file to OSS and registers it with the
 * server. start passes the LocalMedia in the "video" extra, and onCreate closes the screen at once
 * if that extra is missing. loadSpots fills spotList in the background; the select dialog opened
 * from onClick reads that list, or receives it later if the request finishes while the dialog
 * exists. submit validates the form, uploads the file, replaces the media path with the uploaded
 * key and then calls createVideo, with uploading guarding the whole sequence against repeated
 * taps.
 */
package com.fm.hy960.app.spot.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.spot.VideoViewHelper;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.DialogSelectSpot;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

public class AddVideoActivity extends HyBaseActivity implements View.OnClickListener {
    public static final int REQUEST_EDIT_TITLE = 1;
    public CompositeDisposable disposables;
    public TextView titleText, spotText;
    /**
     * Spot chosen in the dialog; submit requires it and createVideo sends its id.
     */
    public BaseSpotInfoBean selectedSpot = null;
    /**
     * Media from the launching intent. After a successful upload its path is overwritten with the
     * storage key, which createVideo then reads.
     */
    public LocalMedia video = null;
    public boolean uploading = false;
    /**
     * The most recent dialog created in onClick, kept so that a spot list arriving late can be
     * pushed into it.
     */
    public DialogSelectSpot spotDialog;
    /**
     * Filled by loadSpots and handed to each dialog that onClick creates; it stays empty until the
     * request succeeds.
     */
    public List<BaseSpotInfoBean> spotList = new ArrayList<>();
    public VideoViewHelper videoHelper;

    public static void start(Context context, LocalMedia video) {
        Intent starter = new Intent(context, AddVideoActivity.class);
        starter.putExtra("video", video);
        context.startActivity(starter);
    }

    /**
     * Creates a new composite when none exists or the current one is disposed, because adding to a
     * disposed composite would dispose the request at once.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_add_video);
        disposables = new CompositeDisposable();
        if (getIntent() != null && getIntent().hasExtra("video")) {
            video = getIntent().getParcelableExtra("video");
        }
        // Nothing else on this screen works without a video, so it closes before wiring any views.
        if (video == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.v_name).setOnClickListener(this);
        findViewById(R.id.v_spot).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        titleText = findViewById(R.id.tv_name_content);
        spotText = findViewById(R.id.tv_spot_content);
        videoHelper = new VideoViewHelper(this);
        // Registering the helper as an observer makes it receive the activity's lifecycle events.
        // Its player view is then attached to the container and given the local file path.
        getLifecycle().addObserver(videoHelper);
        FrameLayout videoViewContainer = findViewById(R.id.vVideoViewContainer);
        videoViewContainer.addView(videoHelper.getPlayerView());
        videoHelper.setVideoPath(video.getPath());
        loadSpots();
    }

    /**
     * Loads the user's selectable spots. A failure is ignored and the list stays as it was, so the
     * dialog can open empty.
     */
    public final void loadSpots() {
        addDisposable(SpotDataSource.INSTANCE.loadMyUsableSpotList()
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<BaseSpotInfoBean> data) {
                        spotList.clear();
                        spotList.addAll(data.getData());
                        // Also updates a dialog that already exists, so a dialog opened before the
                        // list arrived still gets the data.
                        if (spotDialog != null) {
                            spotDialog.setSpots(spotList);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                }));
    }

    /**
     * An entry with a null id does not stand for a spot: picking it opens AddSpotActivity instead
     * of changing the selection.
     */
    private void onSpotSelected(BaseSpotInfoBean s) {
        if (s.getId() == null) {
            openActivity(AddSpotActivity.class);
        } else {
            selectedSpot = s;
            spotText.setText(s.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_TITLE) {
                if (data != null && data.hasExtra("edit_text")) {
                    String s = data.getStringExtra("edit_text");
                    titleText.setText(s);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_name) {
            EditTextActivity.startSingleLine(AddVideoActivity.this, titleText.getText().toString(), "编辑标题", REQUEST_EDIT_TITLE);
        } else if (view.getId() == R.id.v_spot) {
            // A new dialog is built on every tap, and it replaces the reference that loadSpots
            // updates.
            spotDialog = DialogSelectSpot.newInstance();
            spotDialog.setOnSpotSelectListener((spot) -> onSpotSelected(spot));
            spotDialog.setSpots(spotList);
            spotDialog.show(getSupportFragmentManager(), "select");
        } else if (view.getId() == R.id.tv_confirm) {
            submit();
        }
    }

    /**
     * Same order as the spot form: each missing field shows a toast and returns, and the uploading
     * check comes last.
     */
    public final void submit() {
        if (video == null) {
            showToast("请选择需要上传的视频");
            return;
        }
        if (TextUtils.isEmpty(titleText.getText().toString())) {
            showToast("标题不能为空！");
            return;
        }
        if (selectedSpot == null) {
            showToast("请选择专辑");
            return;
        }
        if (uploading) {
            return;
        }
        uploading = true;
        showLoading();
        // The suffix keeps the dot and is lowercased; for example, "clip.MP4" gives ".mp4", so the
        // key keeps the file's extension.
        int index = video.getAndroidQToPath().lastIndexOf(".");
        String suffix = video.getAndroidQToPath().substring(index).toLowerCase();
        String name = "upload/spot/" + PictureHelper.createMediaPath("spot_video", suffix);
        // The upload reads getAndroidQToPath, the same path the suffix came from, while the
        // preview in onCreate used getPath.
        PutObjectRequest covert = new PutObjectRequest(OssClientManager.BUCKET_NAME, name, video.getAndroidQToPath());
        OssClientManager.getInstance().getOss().asyncPutObject(covert, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putObjectResult) {
                if (!isFinishing()) {
                    // Replaces the local path with the storage key so that createVideo can send
                    // it.
                    video.setPath(name);
                    createVideo();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    Logger.log("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" + "  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.log("UploadFailure：表示在OSS服务端发生错误");
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
                // The OSS SDK calls back on its own thread; the screen is updated on the main one.
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        // Here uploading is reset inside the isFinishing check, which runs on the
                        // main thread.
                        uploading = false;
                        dismissLoading();
                        showToastResource(R.string.audio_upload_fail);
                    }
                });
            }
        });
    }

    /**
     * Sends the title and the key prefixed with "/" (for example, "upload/spot/x.mp4" becomes
     * "/upload/spot/x.mp4"). It also sends two null arguments, the duration divided by 1000 and
     * truncated to an int (12345 gives 12), and the selected spot's id.
     */
    public final void createVideo() {
        addDisposable(SpotDataSource.INSTANCE.createVideo(titleText.getText().toString(),
                "/" + video.getPath(),
                null, null,
                (int) (video.getDuration() / 1000), selectedSpot.getId())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<SpotColumnItemBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<SpotColumnItemBean> data) {
                        if (!isFinishing()) {
                            uploading = false;
                            dismissLoading();
                            showSuccess("上传成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            uploading = false;
                            dismissLoading();
                            // The server's message is shown unchanged.
                            showToast(msg);
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending spot-list or createVideo request.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
