/*
 * Wraps the SDK AudioPlayer with a stored path and a resume point, positionMs. play starts the
 * clip, seeks to positionMs and installs its own listener, whose onPlaying writes the current time
 * back, so a later play resumes where the last one stopped. playWithListener does the same seek
 * but leaves positionMs to the caller. The path-taking constructors also initialise the shared
 * VolumeController, which switches audio to loud mode.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.fm.hy960.wky.AppState;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * 音频播放器包装器
 * 
 */
public class AudioPlayerWrapper{

    public AudioPlayer player;

    public AudioManager audioManager;

    public VolumeController controller;

    public String path;

    /**
     * Resume point in milliseconds, cast to int when seeking; it is advanced by play's listener
     * and set back to 0 by reset.
     */
    public long positionMs = 0l;

    /**
     * 音频播放器包装器
     * @param path 音频路径
     * @param listener 回调
     */
    public AudioPlayerWrapper(String path, OnPlayListener listener, Context context) {
        this.path = path;
        controller = VolumeController.getInstance();
        controller.init(AppState.getAppContext());
        player = new AudioPlayer(context, path, listener);
    }

    /**
     * 设置模式：1 最大音量，2 听筒，3 扬声器
     */
    public void setAudioMode(int mode){
        // Any mode other than 1, 2 or 3 is ignored and leaves the current routing unchanged.
        if(mode == 1){
            controller.setLoudMode();
        }else if(mode == 2){
            controller.setEarpieceMode();
        }else if(mode == 3){
            controller.setSpeakerMode();
        }
    }

    /**
     * 设置路径
     */
    public void setPath(String path){
        this.path = path;
        player.setDataSource(path);
    }

    /**
     * 从上次位置播放，并记录播放进度
     */
    public void play(){

        // A null or empty path returns without touching the player. The context-only constructor
        // leaves path null, so play does nothing until setPath runs.
        if(TextUtils.isEmpty(path)){
            return;
        }
        player.start(AudioManager.STREAM_MUSIC);
        try {
            // The seek comes after start; a failing seek is only logged, and playback carries on
            // from wherever the player began.
            player.seekTo((int)positionMs);
        }catch (Exception e){
            Log.i("dddd", e.getMessage() + "不是音乐文件");
        }
        // Installed after every start, this listener replaces the one given to the constructor or
        // to an earlier playWithListener.
        player.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                // 准备就绪
            }

            @Override
            public void onError(String s) {
                // 播放失败
            }

            @Override
            public void onPlaying(long currentTime) {
                // 正在播放
                positionMs = currentTime;
                Log.i("AudioActivity", String.valueOf(currentTime));
            }

            @Override
            public void onInterrupt() {
                // 播放中断
            }

            @Override
            public void onCompletion() {
                // 播放完成
            }
        });

    }

    /**
     * 从上次位置播放，使用指定回调
     */

    public void playWithListener (OnPlayListener listener) {
        if(TextUtils.isEmpty(path)){

            return;
        }
        player.start(AudioManager.STREAM_MUSIC);
        try {
            player.seekTo((int)positionMs);
        }catch (Exception e){
            Log.i("dddd", e.getMessage() + "不是音乐文件");
        }
        player.setOnPlayListener(listener);

    }

    public AudioPlayer getPlayer() {
        return player;
    }

    /**
     * Get Current position
     */
    public long getCurrentPosition(){
        return player.getCurrentPosition();
    }

    /**
     * Get duration
     */
    public long getDuration(){
        return player.getDuration();
    }

    /**
     * On play listener
     */
    public OnPlayListener getOnPlayListener() {
        return player.getOnPlayListener();
    }

    /**
     * Seek to
     */
    public void seekTo(int progress) {
        player.seekTo(progress);
    }

    /**
     * Load
     */
    public void loadSource(){
        player.setDataSource(path);
    }

    /**
     * Stop player
     */
    public void stopPlayer() {
        player.stop();
    }

    public AudioPlayerWrapper(String path, Context mContext) {
        this.path = path;
        controller = VolumeController.getInstance();
        controller.init(AppState.getAppContext());
        player = new AudioPlayer(mContext);
        loadSource();
    }

    /**
     * Sets up the system AudioManager directly, without VolumeController: communication mode with
     * the speakerphone on, and no path or data source yet.
     */
    public AudioPlayerWrapper(Context mContext) {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        player = new AudioPlayer(mContext);
    }

    public void reset() {
        // Zeroing positionMs makes the next play start from the beginning.
        positionMs = 0l;
        player.stop();
    }
}
