/*
 * Audio error whose getType returns PLAYER_INIT_EXCEPTION.
 */
package com.fm.hy960.audio.exception;

public class PlayerInitException extends AppException {

  @Override public int getType() {
    return PLAYER_INIT_EXCEPTION;
  }
}
