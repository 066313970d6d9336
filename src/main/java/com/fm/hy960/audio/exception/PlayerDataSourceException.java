/*
 * Audio error whose getType returns PLAYER_DATA_SOURCE_EXCEPTION.
 */
package com.fm.hy960.audio.exception;

public class PlayerDataSourceException extends AppException {

    @Override public int getType() {
        return PLAYER_DATA_SOURCE_EXCEPTION;
    }
}
