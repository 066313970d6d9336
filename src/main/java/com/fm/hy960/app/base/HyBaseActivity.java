/*
 * Shared base for the app's screens: it sets a light status bar, registers with BusUtils for the
 * activity's lifetime, and drives an optional animated player icon (view id iv_player) whose
 * animation follows MusicController's playing state on resume and on "play_state_change" bus
 * events. It binds and unbinds the two playback services, stores their AIDL interfaces in static
 * fields on MusicController and PlayerManager, and posts an init event when each one connects.
 * Subclasses get helpers for starting activities and for paired enter and exit transitions chosen
 * by transitionType. A chain of showImageBrowser, showSaveDialog, saveImageWithProgress, saveImage
 * and saveBitmap lets a long-pressed image be saved into DCIM/hy960.
 */
package com.fm.hy960.app.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cn.ixtatia.base.ui.base.BaseActivity;
import cn.ixtatia.base.ui.widget.loding.LoadingDialog;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.onepiexl.OnePiexlActivity;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.widget.CommunityImageLayout;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import aidl.IMusicService;
import aidl.ISpotService;

import app.music.MusicController;

import app.media3.PlayerManager;

import app.media4.ImageLoader;
import app.media4.ToastHelper;

public abstract class HyBaseActivity extends BaseActivity {
    /**
     * Clicking the player icon opens PlayerActivity with no extras; onResume attaches this
     * listener to whatever iv_player view the subclass layout has.
     */
    public View.OnClickListener playerClickListener = view -> openActivity(PlayerActivity.class);
    /**
     * Lets only one save run at a time: saveImageWithProgress sets it on start, and onNext or
     * onError clears it on the main thread.
     */
    public boolean saving = false;

    public ImageView playerIcon;
    public AnimationDrawable playerAnimation;
    /**
     * True only between onResume finding an iv_player view and the next onPause; setPlayState
     * ignores bus events while it is false, so screens without the icon, or in the background,
     * never touch the animation.
     */
    public boolean playerIconShown = false;

    public MusicController.ServiceBinding musicConnection;
    public PlayerManager.PlayerBinding spotConnection;
    /**
     * Transition codes read by applyEnterTransition and applyExitTransition; the default
     * transitionType of -1 matches neither, so the platform's default animation is kept.
     */
    public static final int TRANSITION_BOTTOM = 1,TRANSITION_RIGHT = 2;
    public int transitionType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(this,true);
        super.onCreate(savedInstanceState);
        // Registration lets the @BusUtils.Bus methods such as setPlayState receive posts;
        // onDestroy unregisters, so the two calls stay paired.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so that bus events arriving while paused do not start the animation on a
        // hidden icon.
        playerIconShown = false;
        if (playerIcon != null && playerAnimation != null) {
            playerAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is looked up again on every resume, so a layout without iv_player leaves
        // playerIcon null and skips the block.
        playerIcon = findViewById(R.id.iv_player);
        if (playerIcon != null) {
            playerIcon.setOnClickListener(this.playerClickListener);
            this.playerIconShown = true;
            // The drawable is cast once and cached, so the iv_player image must be an
            // AnimationDrawable or the cast throws ClassCastException; setOneShot(false) makes it
            // loop until it is stopped.
            if (this.playerAnimation == null) {
                this.playerAnimation = (AnimationDrawable) this.playerIcon.getDrawable();
                this.playerAnimation.setOneShot(false);
            }
            // Matches the icon to the current playback state, because play_state_change events
            // posted while the screen was paused were ignored.
            if (MusicController.isPlaying()) {
                this.playerAnimation.start();
            } else {
                this.playerAnimation.stop();
            }
        }
    }

    /**
     * Runs on the main thread for each "play_state_change" post; isPlay true starts the animation
     * and false stops it.
     */
    @BusUtils.Bus(tag = "play_state_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayState(boolean isPlay) {
        if (this.playerIconShown) {
            if (isPlay) {
                this.playerAnimation.start();
            } else {
                this.playerAnimation.stop();
            }
        }
    }

    /**
     * Each connection's callback publishes the service interface into a static field for other
     * code to call, then posts music_init_done or spot_init_done for bus subscribers waiting on
     * it; a disconnect resets that field to null.
     */
    public void bindServices() {
        this.musicConnection = MusicController.bindService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicController.service = IMusicService.Stub.asInterface(service);
                BusUtils.post("music_init_done");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MusicController.service = null;
            }
        });
        this.spotConnection = PlayerManager.bindService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerManager.service = ISpotService.Stub.asInterface(service);
                BusUtils.post("spot_init_done");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                PlayerManager.service = null;
            }
        });
    }

    /**
     * Unbinds only the connections this activity still holds and nulls them, so a second call, or
     * a call before bindServices, does nothing; only onServiceDisconnected resets the static
     * service fields.
     */
    public void unbindServices() {
        if (this.musicConnection != null) {
            MusicController.unbind(this.musicConnection);
            this.musicConnection = null;
        }
        if (this.spotConnection != null) {
            PlayerManager.unbind(this.spotConnection);
            this.spotConnection = null;
        }
    }

    public void openActivity(Class<?> activityClass) {
        startActivityWithExtras(activityClass, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void startActivityWithExtras(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * overridePendingTransition applies only to the transition that is starting, so call this
     * right after the activity starts and applyExitTransition right after finish;
     * TRANSITION_BOTTOM pairs anim_activity_bottom_in with anim_activity_scale_out.
     */
    public void applyEnterTransition(){
        if (this.transitionType == TRANSITION_BOTTOM){
            overridePendingTransition(R.anim.anim_activity_bottom_in,R.anim.anim_activity_scale_out);
        }else if (this.transitionType == TRANSITION_RIGHT){
            overridePendingTransition(R.anim.anim_activity_right_in,R.anim.anim_activity_scale_out);
        }
    }

    /**
     * Uses the reverse pairs of applyEnterTransition; with transitionType still -1 nothing is
     * overridden.
     */
    public void applyExitTransition(){
        if (this.transitionType == TRANSITION_BOTTOM){
            overridePendingTransition(R.anim.anim_activity_scale_in,R.anim.anim_activity_bottom_out);
        }else if (this.transitionType == TRANSITION_RIGHT){
            overridePendingTransition(R.anim.anim_activity_scale_in,R.anim.anim_activity_right_out);
        }
    }

    // 熄屏时打开一像素 Activity，亮屏时通知其关闭并回到桌面
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context need not be an
                // Activity.
                Intent onePiexlIntent = new Intent(context, OnePiexlActivity.class);
                onePiexlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(onePiexlIntent);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Sends a broadcast with the action "finish", then starts an ACTION_MAIN intent in
                // CATEGORY_HOME, which brings the home screen to the front.
                context.sendBroadcast(new Intent("finish"));
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(mainIntent);
            }
        }
    }

    /**
     * Pass TRANSITION_BOTTOM or TRANSITION_RIGHT; any other value turns the custom transitions
     * off.
     */
    public void setTransitionType(@NonNull int transitionType) {
        this.transitionType = transitionType;
    }

    /**
     * Opens a gallery over view's context at index position and reuses CommunityImageLayout's
     * shared transform, indicator, image engine and orientation settings; long-pressing an image
     * passes its url to showSaveDialog.
     */
    public void showImageBrowser(ArrayList<String> images, int position, View view) {
        MNImageBrowser.with(view.getContext())
                .setTransformType(CommunityImageLayout.transformType)
                .setIndicatorType(CommunityImageLayout.indicatorType)
                .setIndicatorHide(false)
                .setCustomShadeView(null)
                .setCurrentPosition(position)
                .setImageEngine(CommunityImageLayout.imageLoader)
                .setImageList(images)
                .setScreenOrientationType(CommunityImageLayout.screenOrientation)
                .setFullScreenMode(false)
                .setOpenPullDownGestureEffect(true)
                .setOnLongClickListener((context, currentImageView, pos, url) -> {
                    showSaveDialog(context, url);
                }).show(view);
    }

    public void showSaveDialog(FragmentActivity activity, String imageUrl) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("保存图片到本地");
        // Confirm starts the save; cancel only closes the dialog.
        builder.setPositiveButton("确认",
                (dialog, which) -> {
                    saveImageWithProgress(activity, imageUrl);
                });
        builder.setNegativeButton("取消",
                (dialog, which) -> {
                });
        builder.create().show();
    }

    /**
     * Returns at once while a save is running. Otherwise it shows a LoadingDialog tagged
     * saveImage, runs saveImage on the io scheduler, and back on the main thread clears saving,
     * shows a success or failure toast and dismisses the dialog. Flowable.just emits one value, so
     * onNext fires at most once, and any exception from saveImage, including its IOException,
     * arrives in onError. Exceptions from the toast or the dismiss are swallowed, and saving is
     * reset before either can throw.
     */
    public void saveImageWithProgress(FragmentActivity activity, String imageUrl) {
        if (this.saving) {
            return;
        }
        this.saving = true;
        LoadingDialog dialog = LoadingDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "saveImage");
        Flowable.just(imageUrl)
                .map(HyBaseActivity::saveImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        try {
                            saving = false;
                            ToastHelper.showResultToast(activity, true, "已保存到相册《hy960》中！");
                            dialog.dismiss();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        try {
                            saving = false;
                            ToastHelper.showResultToast(activity, false, "保存失败！");
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 保存到相册
    public static String saveImage(String sourceImage) throws Exception {
        // Saves as JPEG at quality 100 with recycle set; a null result from saveBitmap becomes an
        // IOException so the Flowable reports an error, and on success the source url is returned
        // unchanged for onNext.
        Bitmap bitmap = ImageLoader.fetchBitmap(sourceImage);
        if (saveBitmap(bitmap,
                Bitmap.CompressFormat.JPEG, 100, true) == null) {
            throw new IOException("Image not saved");
        }
        return sourceImage;
    }

    /**
     * 保存图片到相册目录 DCIM/hy960
     */
    public static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        // JPEG maps to the suffix JPG and other formats use their enum name. For example, a JPEG
        // at quality 100 saved when currentTimeMillis is 12345 is named 12345_100.JPG, and a PNG
        // would be named 12345_100.PNG.
        String suffix = Bitmap.CompressFormat.JPEG.equals(format)
                ? "JPG"
                : format.name();
        String fileName = System.currentTimeMillis() + "_" + quality + "." + suffix;
        File file;
        // Below Android 10 (API 29) the file is written straight into DCIM/hy960 on shared
        // storage, and the media scanner is notified so that it shows in the gallery; a failed
        // ImageUtils.save returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            file = new File(pictureDir, "hy960/" + fileName);
            if (!ImageUtils.save(bitmap, file, format, quality, recycle)) {
                return null;
            }
            FileUtils.notifySystemToScan(file);
            return file;
        }
        // From Android 10 the image goes through MediaStore: a row is inserted under DCIM/hy960
        // with IS_PENDING set to 1 so other apps do not see it while it is written, the bitmap is
        // compressed into the row's stream, and IS_PENDING is then set to 0 to publish it.
        ContentValues fileValue = new ContentValues();
        fileValue.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // JPG gives image/jpeg, PNG gives image/png, and WEBP gives image/webp.
        fileValue.put(MediaStore.Images.Media.MIME_TYPE, "JPG".equals(suffix) ? "image/jpeg" : "image/" + suffix.toLowerCase());
        // Uses the internal media collection when external storage is not mounted.
        Uri external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        fileValue.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/hy960");
        fileValue.put(MediaStore.Images.Media.IS_PENDING, 1);
        // If insert returns a null uri, the method ends by returning null, which saveImage turns
        // into an error.
        Uri insertUri = Utils.getApp().getContentResolver().insert(external, fileValue);
        if (insertUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = Utils.getApp().getContentResolver().openOutputStream(insertUri);
                bitmap.compress(format, quality, outputStream);
                // Cleared so that the update changes only IS_PENDING.
                fileValue.clear();
                fileValue.put(MediaStore.Images.Media.IS_PENDING, 0);
                Utils.getApp().getContentResolver().update(insertUri, fileValue, null, null);
                return file = UriUtils.uri2File(insertUri);
            } catch (Exception e) {
                // Any failure while writing deletes the pending row so that no half-written image
                // is left behind, and null is returned.
                Utils.getApp().getContentResolver().delete(insertUri, null, null);
                e.printStackTrace();
                return null;
            } finally {
                // The stream is closed on both the success and failure paths; an error on close is
                // only logged.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
