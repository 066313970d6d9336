/*
 * Previews a picked video and, on next, transcodes it when needed before passing it on to
 * AddVideoActivity. startTranscode wraps cropVideo in a Flowable that runs on the io scheduler.
 * cropVideo either emits 100 at once when buildCropParam finds no transcode needed, or starts the
 * SDK cropper with a TranscodeCropCallback that pushes progress and, on success, repoints media at
 * the output file. The subscriber updates the progress bar on the main thread. The transcoding
 * flag and transcodeDisposable are shared with cancelTranscode, which back press, the close icon
 * and onDestroy all call.
 */
package com.fm.hy960.app.spot.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.aliyun.svideosdk.common.struct.common.MediaType;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropParam;
import com.aliyun.svideosdk.crop.impl.AliyunCropCreator;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.PathUtils;
import com.duanqu.transcode.NativeParser;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;

import io.reactivex.schedulers.Schedulers;

public class VideoViewActivity extends HyBaseActivity implements View.OnClickListener {

    public LocalMedia media;
    public VideoViewerHelper helper;
    public ProgressBar transcodeProgress;
    /**
     * Parameters of the current transcode, read back by TranscodeCropCallback through getCropParam
     * and by deleteOutput to find the output file; null when no transcode was needed.
     */
    public CropParam cropParam;
    public Disposable transcodeDisposable;
    public AliyunICrop cropper = null;
    /**
     * True from startTranscode until the stream finishes or is cancelled; it blocks a second start
     * and makes back press cancel instead of leaving.
     */
    public boolean transcoding = false;

    /**
     * Runs on the io thread inside Flowable.create. A null param means the source is already
     * within limits, so 100 is emitted and the stream completes with media unchanged.
     */
    private void cropVideo(FlowableEmitter<Integer> emitter) throws Exception {
        cropParam = buildCropParam();
        if (cropParam != null) {
            // cropParam is stored in the field before startCrop because the callback reads it back
            // when the crop finishes.
            cropper.setCropParam(cropParam);
            cropper.setCropCallback(new TranscodeCropCallback(this, emitter));
            cropper.startCrop();
        } else {
            emitter.onNext(100);
            emitter.onComplete();
        }
    }

    public static void start(Context context, LocalMedia media) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("video", media);
        context.startActivity(intent);
    }

    public final void deleteOutput() {
        if (cropParam != null) {
            FileUtils.delete(cropParam.getOutputPath());
        }
    }

    public final void startTranscode() {
        if (transcoding) {
            return;
        }
        transcoding = true;
        findViewById(R.id.gpTranscoder).setVisibility(View.VISIBLE);
        // BUFFER keeps every progress value the callback pushes until the main thread consumes it.
        transcodeDisposable = Flowable.<Integer>create(emitter -> cropVideo(emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Integer>() {
                    @Override
                    public void onComplete() {
                        transcoding = false;
                        findViewById(R.id.gpTranscoder).setVisibility(View.GONE);
                        transcodeProgress.setProgress(100);
                        // media now points at the transcoded output if a crop ran, or at the
                        // original file otherwise.
                        AddVideoActivity.start(VideoViewActivity.this, media);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.e(t.toString());
                        showError("处理视频失败，请重试");
                        findViewById(R.id.gpTranscoder).setVisibility(View.GONE);
                        // Resetting the flag lets the user tap next again.
                        transcoding = false;
                        transcodeProgress.setProgress(0);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        transcodeProgress.setProgress(integer);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (transcoding) {
            cancelTranscode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            startTranscode();
        } else if (view.getId() == R.id.ivCloseTranscoder) {
            cancelTranscode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_video_view);
        if (getIntent() != null && getIntent().hasExtra("video")) {
            media = getIntent().getParcelableExtra("video");
        }
        // Without a video extra the screen closes and nothing below is set up, so
        // transcodeProgress stays null for cancelTranscode.
        if (media == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.tv_next).setOnClickListener(this);
        helper = VideoViewerHelper.create();
        getLifecycle().addObserver(helper);
        helper.attachTo(findViewById(R.id.v_container), media);
        helper.setProgressBar(findViewById(R.id.vProgress));
        transcodeProgress = findViewById(R.id.vProgressTranscoder);
        findViewById(R.id.ivCloseTranscoder).setOnClickListener(this);
        findViewById(R.id.gpTranscoder).setVisibility(View.GONE);
        // Created up front so cropVideo can reuse it and cancelTranscode can cancel it.
        cropper = AliyunCropCreator.createCropInstance(Utils.getApp());
    }

    @Override
    public void onDestroy() {
        // Cancels any running transcode and deletes its partial output before teardown.
        cancelTranscode();
        super.onDestroy();
    }

    /**
     * Returns null when no transcode is needed, or else parameters to scale the video and
     * re-encode it. If the parser cannot be created or initialised, size, GOP and B-frame values
     * stay 0 or false, so the null branch is taken and the file is used as it is.
     */
    public final CropParam buildCropParam() {
        NativeParser parser;
        boolean hasBFrames = false;
        int maxGop = 0;
        int rotate = 0;
        long duration = 0;
        int height = 0;
        int width = 0;
        try {
            parser = new NativeParser();
            parser.init(media.getAndroidQToPath());
        } catch (Exception e) {
            e.printStackTrace();
            parser = null;
        }
        if (parser != null) {
            try {
                rotate = Integer.parseInt(parser.getValue(14));
                width = Integer.parseInt(parser.getValue(6));
                media.setWidth(width);
                height = Integer.parseInt(parser.getValue(7));
                media.setHeight(height);
                maxGop = parser.getMaxGopSize();
                hasBFrames = parser.checkBFrame();
            } catch (Exception e) {
                Log.e("AliYunLog", "parse rotation failed");
            }
            try {
                parser.release();
                parser.dispose();
                // media's duration times 1000 becomes the crop end time; it stays 0 if release or
                // dispose throws first.
                duration = media.getDuration() * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Transcoding is skipped only when all three hold: area at most 518400 pixels, max GOP at
        // most 35, and no B-frames. A 1280x720 clip has an area of 921600, so it always goes on to
        // the crop.
        if (width * height <= 518400 && maxGop <= 35 && !hasBFrames) {
            return null;
        }
        CropParam cropParam = new CropParam();
        cropParam.setInputPath(media.getAndroidQToPath());
        cropParam.setOutputPath(PathUtils.getExternalAppCachePath() + File.separator + System.currentTimeMillis() + ".mp4_transcode");
        int outWidth;
        int outHeight;
        // Large sources are scaled so the longer side becomes 960 with the aspect ratio kept:
        // 1920x1080 gives 960x540 and 1080x1920 gives 540x960. A source within the area limit
        // keeps its size and is re-encoded only because of its GOP or B-frames.
        if (width * height > 518400) {
            if (width > height) {
                outWidth = Math.max(960, 540);
                outHeight = (int) ((((float) height) / ((float) width)) * ((float) outWidth));
            } else {
                outHeight = Math.max(960, 540);
                outWidth = (int) ((((float) width) / ((float) height)) * ((float) outHeight));
            }
        } else {
            outWidth = width;
            outHeight = height;
        }
        // Odd sides are rounded up to even, so 541 becomes 542.
        if (outWidth % 2 == 1) {
            outWidth++;
        }
        if (outHeight % 2 == 1) {
            outHeight++;
        }
        // Unrotated videos swap the scaled sides before they are applied as output height and width
        if (rotate != 90 && rotate != 270) {
            int temp = outHeight;
            outHeight = outWidth;
            outWidth = temp;
        }
        // Tracing 1920x1080 with rotation 0: after the swap, outWidth is 540 and outHeight is 960.
        // Output height becomes 540 - 540 % 16 = 528 and output width becomes 960.
        cropParam.setOutputHeight(outWidth - (outWidth % 16));
        cropParam.setOutputWidth(outHeight);
        // The crop rect spans the whole source frame, with its sides swapped for 90 or 270 degree
        // rotation.
        if (rotate == 90 || rotate == 270) {
            cropParam.setCropRect(new Rect(0, 0, height, width));
        } else {
            cropParam.setCropRect(new Rect(0, 0, width, height));
        }
        cropParam.setStartTime(0);
        cropParam.setScaleMode(VideoDisplayMode.FILL);
        cropParam.setQuality(VideoQuality.HD);
        cropParam.setGop(5);
        cropParam.setFrameRate(30);
        cropParam.setCrf(19);
        cropParam.setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG);
        cropParam.setEndTime(duration + cropParam.getStartTime());
        cropParam.setMediaType(MediaType.ANY_VIDEO_TYPE);
        return cropParam;
    }

    public final void cancelTranscode() {
        // Captured before disposal clears the flag, because it decides whether the output file is
        // deleted. The method can run when nothing is in progress.
        boolean cancelled = transcoding;
        if (transcodeDisposable != null && !transcodeDisposable.isDisposed()) {
            transcodeDisposable.dispose();
            transcodeDisposable = null;
            transcoding = false;
        }
        if (cropper != null) {
            cropper.cancel();
        }
        // transcodeProgress is null only when onCreate finished early for lack of a video.
        if (transcodeProgress != null) {
            findViewById(R.id.gpTranscoder).setVisibility(View.GONE);
            transcodeProgress.setProgress(0);
        }
        // Only an unfinished job's output is deleted; a finished one was handed to AddVideoActivity.
        if (cancelled) {
            deleteOutput();
        }
    }

    /**
     * Static accessors through which TranscodeCropCallback reads and updates this activity's
     * state.
     */
    public static LocalMedia getMedia(VideoViewActivity activity) {
        return activity.media;
    }

    public static CropParam getCropParam(VideoViewActivity activity) {
        return activity.cropParam;
    }
}
