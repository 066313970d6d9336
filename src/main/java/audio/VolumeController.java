/*
 * Keeps one shared controller for audio routing and the music stream's volume. init must run
 * before any other method, because it is what fetches audioManager. It puts the system in
 * communication mode and then loud mode, and mode records the last of the three modes chosen.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量控制器
 * 
 */
public class VolumeController {

    public static final int MODE_SPEAKER = 0x00000;

    public static final int MODE_EARPIECE = 0x00001;

    public static final int MODE_LOUD = 0x00002;

    public int mode = MODE_SPEAKER;

    public AudioManager audioManager;

    public Context context;

    public static VolumeController instance;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static VolumeController getInstance(){
        if(instance == null){
            synchronized (VolumeController.class){
                instance = new VolumeController();
            }
        }
        return instance;
    }

    public void setLoudMode(){
        mode = MODE_LOUD;
        audioManager.setSpeakerphoneOn(false);
        // Flags 0 sets the volume without showing the system volume panel, unlike the adjust
        // methods below.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public void setEarpieceMode(){
        mode = MODE_EARPIECE;
        audioManager.setSpeakerphoneOn(false);
    }

    public void setSpeakerMode(){
        mode = MODE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
    }

    public void init(Context context){
        this.context = context;
        applyAudioSettings();
    }

    /**
     * The speakerphone is switched on here, but setLoudMode turns it off again, so after init it
     * is off and STREAM_MUSIC is at its maximum.
     */
    public final void applyAudioSettings(){
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        this.setLoudMode();
    }

    /**
     * Checks the bound first, so a raise at the maximum makes no call and shows no panel.
     */
    public void volumeUp(){
        if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void volumeDown(){
        if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)>0){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Steps the music volume by one and skips targets out of range. With a maximum of 15, raising
     * from 15 gives 16, which returns with no change. Lowering from 0 gives -1, which also
     * returns.
     */
    public final void adjustVolume(Context context , boolean increase){

        int currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(increase){
            currenVolume = currenVolume + 1;
        }else{
            currenVolume = currenVolume - 1;
        }

        int stramMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if(currenVolume < 0 || currenVolume  > stramMax){
            return;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currenVolume , AudioManager.FLAG_SHOW_UI);

    }

    public int getMode(){
        return mode;
    }

    public void decreaseVolume(Context context){
        adjustVolume(context, false);
    }

    public void increaseVolume(Context context){
        adjustVolume(context, true);

    }
}
