/*
 * Drives the screen that publishes a post to a circle: it records an optional voice clip, uploads
 * the chosen images and then the clip to OSS one at a time, and finally sends the post with the
 * stored keys. publish() checks the circle and the content, then uploadNext() picks the next step
 * from shared state: images while uploadedImages is shorter than selectedMedia, then the clip
 * while it is not flagged uploaded, then submitPost(). Each upload callback moves itself to the
 * main thread and calls uploadNext() again, so the steps run strictly in sequence. detachView()
 * unhooks the player listener, drops an unsent recording, releases the recorder and nulls the
 * view, and any upload callback that arrives after that no longer continues the chain.
 */
package com.fm.hy960.app.community.pubilsh;

import android.os.Looper;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fm.hy960.R;
import app.audio.AudioPlayer2;
import app.audio.AudioRecordManager;
import app.audio.RecordEventListener;
import app.media2.PictureHelper;
import com.fm.hy960.audio.exception.AppException;
import com.fm.hy960.bean.BaseAudioBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.luck.picture.lib.entity.LocalMedia;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

import app.media4.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CirclePublishPresenter implements PublishContract.PublishPresenter {

    private PublishContract.PublishView view;

    /**
     * Images picked by the user, in upload order; uploadedImages grows in step with it, so its
     * size is the index of the next image to upload.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private CompositeDisposable disposables;


    /**
     * The current voice clip, or null when none is recorded. It holds the local file path until
     * uploadAudio succeeds, and afterwards holds the OSS key and is flagged upload-done.
     */
    private BaseAudioBean audio = null;

    private BaseCircleBean circle = null;

    private AudioRecordManager recorder;

    /**
     * Mirrors player events into the view's playing state: onStart sets it, while cancel, error
     * and finish clear it. onStop, onTick and onMaxDuration leave it unchanged.
     */
    private RecordEventListener audioListener = new RecordEventListener() {
        @Override
        public void onStart() {
            if (view != null)
                view.setPlayingState(true);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCancelled() {
            if (view != null)
                view.setPlayingState(false);
        }

        @Override
        public void onError(AppException e) {
            if (view != null)
                view.setPlayingState(false);
        }

        @Override
        public void onFinish() {
            if (view != null)
                view.setPlayingState(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onMaxDuration(long maxDuration) {
        }
    };

    /**
     * Image records already stored in OSS for the current selection. Entries stay after a failed
     * upload, so a repeated publish() resumes from the first image that is missing.
     */
    private List<BaseImageBean> uploadedImages = new ArrayList<>();

    public CirclePublishPresenter(PublishContract.PublishView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        recorder = AudioRecordManager.getInstance();
        // Progress ticks become formatted time on the view, and a finished file becomes the
        // current clip through saveRecording; cancel does nothing here.
        recorder.setCallback(new AudioRecordManager.RecordCallback() {
            @Override
            public void onProgress(long recordTime) {
                if (CirclePublishPresenter.this.view != null) {
                    CirclePublishPresenter.this.view.showRecordTime(TimeUtils.formatDuration(recordTime));
                }
            }

            @Override
            public void onSuccess(File voiceFile, long duration) {
                saveRecording(voiceFile,duration);
            }

            @Override
            public void onCancel() {

            }
        });
        // Paired with removeListener in detachView.
        AudioPlayer2.getInstance().addListener(audioListener);
    }

    @Override
    public void playRecord() {
        // Does nothing when no clip exists; after an upload, audio.getAudio() returns the OSS key
        // instead of the local path.
        if (audio != null)
            AudioPlayer2.getInstance().play(audio.getAudio());
    }

    @Override
    public void removeRecord() {
        if (audio != null) {
            AudioPlayer2.getInstance().stop();
            // Once uploaded, getAudio() holds the OSS key rather than a file path, so the delete
            // is skipped and only a local-only clip is removed from disk.
            if (!audio.isUploadDone())
                FileUtils.delete(audio.getAudio());
            audio = null;
        }
    }

    @Override
    public void startRecord() {
        // Drops the reference to any earlier clip without deleting its file; a new clip is set
        // only when the recorder's onSuccess reaches saveRecording.
        audio = null;
        recorder.prepare(10800L);
        recorder.startRecording();
    }

    @Override
    public void stopRecord() {
        recorder.stopRecording();
    }

    @Override
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    @Override
    public void setSelectedMedia(List<LocalMedia> medias) {
        // Clearing uploadedImages means every image in the new selection is uploaded on the next
        // publish, because uploadNext indexes selectedMedia by uploadedImages.size().
        uploadedImages.clear();
        selectedMedia.clear();
        selectedMedia.addAll(medias);
    }

    @Override
    public void setCircle(BaseCircleBean circle) {
        this.circle = circle;
        view.showCircle(this.circle);
    }

    @Override
    public void publish() {
        if (circle == null) {
            view.showErrorResource(R.string.publish_error_no_circle);
            return;
        }
        // Only text and images count as content here, so a voice clip with no text and no images
        // is rejected.
        if (TextUtils.isEmpty(view.getText()) && selectedMedia.size() == 0) {
            view.showErrorResource(R.string.publish_error_no_content);
            return;
        }
        view.showLoading();
        // Starts the chain; loading stays shown until submitPost answers or an upload fails.
        uploadNext();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed())
            disposables.add(disposable);
    }

    private void uploadNext() {
        // Example: with 3 images selected and 1 uploaded, this uploads selectedMedia[1]. Once 3
        // are uploaded it moves on to the clip, and then to submitPost.
        if (uploadedImages.size() < selectedMedia.size()) {
            uploadImage();
            return;
        }
        if (audio != null) {
            if(!audio.isUploadDone()) {
                uploadAudio();
                return;
            }
        }
        submitPost();
    }

    private void saveRecording(File filePath,long duration){
        // A null file still notifies the view, passing the current audio, which is null if
        // startRecord cleared it.
        if(filePath!=null) {
            audio = new BaseAudioBean();
            audio.setAudio(filePath.getAbsolutePath());
            audio.setTimeLimit(duration);
        }
        if (view != null)
            view.onRecordFinished(audio);
    }

    private void submitPost() {
        String images = "";
        String voice = "";
        // Empty strings stand for "no images" and "no voice" in the request; otherwise each part
        // goes as the JSON form of its beans, which by now hold OSS keys.
        if(uploadedImages.size() > 0) images = JSON.toJSONString(uploadedImages);
        if(audio!=null)voice = JSON.toJSONString(audio);
        addDisposable(ApiDataSource.INSTANCE.sendPost(circle.getId(), view.getText(), images, voice)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String msg) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showSuccessResource(R.string.publish_success);
                            view.closePage();
                            // Posted on the bus as publish_success, and only while a view is
                            // attached.
                            BusUtils.post("publish_success");
                        }
                    }
                }));
    }

    private void uploadAudio() {
        // Voice clips go under their own key prefix, separate from post images.
        final String key= "upload/audio/"+ PictureHelper.createAudioPath("sns_audio");
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, key, audio.getAudio());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest o, PutObjectResult o2) {
                // When called off the main thread, this re-posts the same callback to the main
                // looper and returns, so the state and view below are touched only on the main
                // thread.
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(o, o2)); return; }
                if (view != null) {
                    // From here getAudio() is the OSS key, and the upload flag stops uploadNext
                    // from sending the clip again and stops removeRecord from deleting by key.
                    audio.setAudio(key);
                    audio.setUploadDone(true);
                    uploadNext();
                }
            }

            @Override
            public void onFailure(PutObjectRequest o, ClientException e, ServiceException e2) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(o, e, e2)); return; }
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
                // Stops the chain without touching the lists, so a later publish() resumes from
                // this step.
                if (view != null) {
                    view.dismissLoading();
                    view.showErrorResource(R.string.image_upload_fail);
                }
            }
        });
    }

    private void uploadImage() {
        // uploadedImages.size() is the index of the next image, so images go up in selection
        // order, each from its compressed file.
        final LocalMedia media = selectedMedia.get(uploadedImages.size());
        final String key= "upload/sns/"+ PictureHelper.createImagePath("sns_post");
        PutObjectRequest put = new PutObjectRequest(OssClientManager.BUCKET_NAME, key, media.getCompressPath());
        OssClientManager.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest o, PutObjectResult result) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onSuccess(o, result)); return; }
                if (view != null) {
                    BaseImageBean imageBean = new BaseImageBean();
                    imageBean.setImage(key);
                    imageBean.setW(media.getWidth());
                    imageBean.setH(media.getHeight());
                    // Adding the entry before uploadNext advances the index for the next step.
                    uploadedImages.add(imageBean);
                    uploadNext();
                }
            }

            @Override
            public void onFailure(PutObjectRequest o, ClientException e, ServiceException e2) {
                if (Looper.myLooper() != Looper.getMainLooper()) { new Handler(Looper.getMainLooper()).post(() -> onFailure(o, e, e2)); return; }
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
                if (view != null) {
                    view.dismissLoading();
                    view.showErrorResource(R.string.image_upload_fail);
                }
            }
        });
    }

    @Override
    public void detachView() {
        AudioPlayer2.getInstance().removeListener(audioListener);
        // Deletes a clip that was never uploaded, before the recorder is released.
        removeRecord();
        if(recorder!=null)recorder.release();
        uploadedImages.clear();
        selectedMedia.clear();
        if (disposables != null && !disposables.isDisposed()) {
            // Disposing cancels an in-flight sendPost. OSS uploads are not held here, and their
            // callbacks stop advancing once view is null.
            disposables.dispose();
        }
        this.view = null;
    }

    @Override
    public List<LocalMedia> getSelectedMedia() {
        // Returns the live list itself rather than a copy.
        return selectedMedia;
    }
}
