/*
 * Audio error whose getType returns READ_PERMISSION_DENIED.
 */
package com.fm.hy960.audio.exception;

public class PermissionDeniedException extends AppException {

  @Override public int getType() {
      return READ_PERMISSION_DENIED;
  }
}
