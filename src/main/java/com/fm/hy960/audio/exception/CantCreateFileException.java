/*
 * Audio error whose getType returns CANT_CREATE_FILE.
 */
package com.fm.hy960.audio.exception;

public class CantCreateFileException extends AppException {

    @Override public int getType() {
        return CANT_CREATE_FILE;
    }
}
