/*
 * Audio error whose getType returns CANT_PROCESS_RECORD.
 */
package com.fm.hy960.audio.exception;

public class CantProcessRecord extends AppException {

    @Override public int getType() {
        return CANT_PROCESS_RECORD;
    }
}
