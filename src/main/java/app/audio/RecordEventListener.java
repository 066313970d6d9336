/*
 * Declares the lifecycle events of a recording: start, ticks, max duration, stop, cancel, error
 * and finish.
 */
package app.audio;

import com.fm.hy960.audio.exception.AppException;

public interface RecordEventListener {

    void onStart();

    void onTick(long elapsedMillis);

    void onMaxDuration(long elapsedMillis);

    void onStop();

    void onCancelled();

    void onError(AppException e);

    void onFinish();

}
