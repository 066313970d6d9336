/*
 * Audio error whose getType returns INVALID_OUTPUT_FILE.
 */
package com.fm.hy960.audio.exception;

public class InvalidOutputFile extends AppException {

    @Override public int getType() {
        return INVALID_OUTPUT_FILE;
    }
}
