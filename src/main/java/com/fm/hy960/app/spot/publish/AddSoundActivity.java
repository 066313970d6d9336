/*
 * Screen for publishing an audio item: the user picks one audio file, sets a title, chooses a spot
 * from a list loaded at start, optionally picks a location, then confirms. Confirm checks the
 * inputs, uploads the file to OSS under "upload/spot/", and on success createSound registers the
 * item with the server and closes the screen. A listener on the shared AudioPlayer2 keeps the play
 * button's selected state in step with preview playback. The uploading flag blocks a second
 * confirm until the upload or registration fails or the screen closes.
 */
package com.fm.hy960.app.spot.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.audio.exception.AppException;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.DialogSelectSpot;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.ImageEngine;
import app.media2.PictureHelper;

import app.audio.AudioPlayer2;

import app.audio.RecordEventListener;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;

import net.ellazo.OssClientManager;

import rx.RxSchedulers;

public class AddSoundActivity extends HyBaseActivity implements View.OnClickListener {

    /**
     * Request code for the title editor; its result carries the new title in the "edit_text"
     * extra.
     */
    public static final int REQUEST_EDIT_TITLE = 1;
    public static final int REQUEST_SPOT = 2;

    public static final int REQUEST_SOUND = 3;
    /**
     * Request code for SearchSpotActivity; the result carries a Tip under the "spot" extra.
     */
    public static final int REQUEST_LOCATION = 4;

    public TextView soundText;

    public ImageView playButton;

    public TextView nameText;
    public TextView spotText;
    public TextView locationText;

    /**
     * Set only from a location result; while null, createSound sends null longitude and latitude.
     */
    public LatLonPoint location = null; // 位置信息
    /**
     * Must be non-null before uploadSound will start; only onSpotChosen sets it, and only with an
     * entry that has an id.
     */
    public BaseSpotInfoBean selectedSpot = null; // 选择的专辑
    /**
     * Set by showSelectedSound; after a successful upload its path is overwritten with the remote
     * object name.
     */
    public LocalMedia selectedMedia = null; // 选择的音频

    /**
     * Kept so loadSpotList can push freshly loaded spots into a dialog that is already open.
     */
    public DialogSelectSpot spotDialog;

    /**
     * Filled by loadSpotList and handed to each new spot dialog.
     */
    public List<BaseSpotInfoBean> spotList = new ArrayList<>();

    /**
     * Disposed and nulled in onDestroy; addDisposable recreates it when needed.
     */
    public CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_spot_add_sound);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.v_name).setOnClickListener(this);
        findViewById(R.id.v_spot).setOnClickListener(this);
        findViewById(R.id.v_location).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.cl_upload).setOnClickListener(this);
        findViewById(R.id.v_top).setOnClickListener(this);

        // Starts with the upload prompt shown and the file info hidden; showSelectedSound swaps
        // them.
        findViewById(R.id.cl_upload).setVisibility(View.VISIBLE);
        findViewById(R.id.cl_info).setVisibility(View.GONE);

        soundText = findViewById(R.id.tv_sound);
        playButton = findViewById(R.id.iv_play);
        nameText = findViewById(R.id.tv_name_content);
        spotText = findViewById(R.id.tv_spot_content);
        locationText = findViewById(R.id.tv_location_content);

        playButton.setOnClickListener(this);
        // Registered here and removed in onDestroy, since AudioPlayer2 is a shared instance that
        // outlives the screen.
        AudioPlayer2.getInstance().addListener(playerListener);

        loadSpotList();
    }

    @Override
    public void onDestroy() {
        // The listener is removed and preview playback stopped before super.onDestroy; the
        // disposables are disposed afterwards and nulled.
        AudioPlayer2.getInstance().removeListener(playerListener);
        AudioPlayer2.getInstance().stop();
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            // Unlike the list fragments, this builds a new container instead of dropping the
            // subscription, so every request added here is tracked.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_TITLE:
                if (data != null && data.hasExtra("edit_text")) {
                    String text = data.getStringExtra("edit_text");
                    nameText.setText(text);
                }
                break;
            case REQUEST_LOCATION:
                if (data != null && data.hasExtra("spot")) {
                    Tip tip = data.getParcelableExtra("spot");
                    if (tip != null && tip.getPoint() != null) {
                        location = tip.getPoint();
                        // Shown as "longitude,latitude".
                        locationText.setText(tip.getPoint().getLongitude() + "," + tip.getPoint().getLatitude());
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // The picker is limited to one item, so only the first entry is used.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                LocalMedia localMedia = selectList.get(0);
                // A null entry leaves the current selection and layout unchanged.
                if (localMedia == null) {
                    return;
                }
                showSelectedSound(localMedia);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_upload:
            case R.id.v_top:
                // Audio-only gallery, single selection, no camera; the result arrives in
                // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofAudio())
                        .theme(R.style.MySelectorStyle)
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .isCamera(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(ImageEngine.getInstance())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.v_name:
                // The current title is passed in so the editor opens prefilled.
                EditTextActivity.startSingleLine(this, nameText.getText().toString(), "编辑标题", REQUEST_EDIT_TITLE);
                break;
            case R.id.v_location:
                Intent intent = new Intent(this, SearchSpotActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.v_spot:
                // A fresh dialog each time, given spotList as it is now; if loading has not
                // finished yet, loadSpotList's onSuccess fills it later.
                spotDialog = DialogSelectSpot.newInstance();

                spotDialog.setOnSpotSelectListener(spot -> onSpotChosen(spot));

                spotDialog.setSpots(spotList);
                spotDialog.show(getSupportFragmentManager(), "select");
                break;
            case R.id.tv_confirm:
                uploadSound();
                break;
            case R.id.iv_play:
                if (selectedMedia == null) {
                    return;
                }
                // Stops only when this same file is playing; in any other case it starts this
                // file.
                if (AudioPlayer2.getInstance().isPlaying() && AudioPlayer2.getInstance().isCurrent(selectedMedia.getAndroidQToPath())) {
                    AudioPlayer2.getInstance().stop();
                } else {
                    AudioPlayer2.getInstance().play(selectedMedia.getAndroidQToPath());
                }
                break;

            default:
                break;
        }
    }

    private void onSpotChosen(BaseSpotInfoBean spot) {
        // An entry without an id opens AddSpotActivity instead of being selected, and the previous
        // selection stays.
        if (spot.getId() == null) {
            openActivity(AddSpotActivity.class);
        } else {
            selectedSpot = spot;
            spotText.setText(spot.getName());
        }
    }

    public final void showSelectedSound(LocalMedia media) {
        selectedMedia = media;
        findViewById(R.id.cl_upload).setVisibility(View.GONE);
        findViewById(R.id.cl_info).setVisibility(View.VISIBLE);

        // If building the File throws, the raw path is shown instead of the file name.
        try {
            File file = new File(media.getAndroidQToPath());
            soundText.setText(file.getName());
        } catch (Exception e) {
            soundText.setText(media.getAndroidQToPath());
        }
    }

    public final void loadSpotList() {
        addDisposable(SpotDataSource.INSTANCE.loadMyUsableSpotList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {

                    @Override
                    public void onSuccess(BaseListResponse<BaseSpotInfoBean> baseListResponse) {
                        // Cleared and refilled in place, and an open dialog gets the updated list.
                        spotList.clear();
                        spotList.addAll(baseListResponse.getData());
                        if (spotDialog != null) {
                            spotDialog.setSpots(spotList);
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String message) {

                    }
                }));
    }

    /**
     * Playback start marks the play button selected; cancel, error and finish clear it, while stop
     * leaves it unchanged. The isFinishing checks keep callbacks from touching views of a closing
     * screen.
     */
    public final RecordEventListener playerListener = new RecordEventListener() {
        @Override
        public void onStart() {
            if (!isFinishing()) {
                playButton.setSelected(true);
            }
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCancelled() {
            if (!isFinishing()) {
                playButton.setSelected(false);
            }
        }

        @Override
        public void onError(AppException e) {
            if (!isFinishing()) {
                playButton.setSelected(false);
            }

        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                playButton.setSelected(false);
            }

        }


        @Override
        public void onTick(long duration) {

        }

        @Override
        public void onMaxDuration(long time) {

        }

    };

    /**
     * Set just before the upload starts; cleared on upload failure or when createSound gets either
     * result.
     */
    public boolean uploading = false; // uploading音频

    public final void uploadSound() {
        // Checks run in order: file, title, spot, then the in-progress guard; each failed check
        // shows a toast and returns before anything is sent.
        if (selectedMedia == null) {
            showToast("请选择需要上传的音频");
            return;
        }
        if (TextUtils.isEmpty(nameText.getText().toString())) {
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

        String filePath = selectedMedia.getAndroidQToPath();
        // Takes the extension from the last dot, dot included, in lower case: "/a/Song.MP3" gives
        // ".mp3".
        String ext = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
        String mediaPath = PictureHelper.createMediaPath("spot_audio", ext);
        // The OSS object key is the generated media path under the "upload/spot/" prefix.
        String mediaName = "upload/spot/" + mediaPath;

        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, mediaName, selectedMedia.getAndroidQToPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // When the screen is closing, the upload result is not registered with the server.
                if (isFinishing()) {
                    return;
                }
                // The remote key replaces the local path so createSound can send it with a leading
                // "/".
                selectedMedia.setPath(mediaName);
                createSound();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    Logger.log("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.log("UploadFailure：表示在OSS服务端发生错误");
                    // 服务异常
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
                // Failure details are logged even when the screen is closing; only the UI updates
                // are skipped.
                if (isFinishing()) {
                    return;
                }

                // The OSS SDK calls back on its own thread; the screen is updated on the main one.
                runOnUiThread(() -> {
                    uploading = false;
                    dismissLoading();
                    showToastResource(R.string.audio_upload_fail);
                });
            }
        });
    }

    public final void createSound() {
        // Sends the title, "/" plus the object key, the coordinates or nulls, the duration divided
        // by 1000 and truncated (95400 becomes 95) and the chosen spot's id.
        addDisposable(SpotDataSource.INSTANCE
                .createSound(nameText.getText().toString(), "/" + selectedMedia.getPath(),
                        location == null ? null : Double.valueOf(location.getLongitude()),
                        location == null ? null : Double.valueOf(location.getLatitude()),
                        (int) (selectedMedia.getDuration() / 1000),
                        selectedSpot.getId()
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<SpotColumnItemBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<SpotColumnItemBean> response) {
                        // No UI work once the screen is closing.
                        if (isFinishing()) {
                            return;
                        }
                        uploading = false;
                        dismissLoading();
                        showSuccess("上传成功！");
                        // The screen closes after success, and onDestroy then disposes the
                        // subscriptions.
                        finish();
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        if (isFinishing()) {
                            return;
                        }
                        uploading = false;
                        dismissLoading();
                        // Shows the server's message; uploading is reset so the user can confirm
                        // again, which starts a new upload.
                        showToast(message);
                    }
                }));

    }


}
