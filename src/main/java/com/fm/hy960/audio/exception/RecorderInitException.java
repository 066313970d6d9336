/*
 * Audio error whose getType returns RECORDER_INIT_EXCEPTION.
 */
package com.fm.hy960.audio.exception;

public class RecorderInitException extends AppException {

    @Override public int getType() {
        return RECORDER_INIT_EXCEPTION;
    }
}
