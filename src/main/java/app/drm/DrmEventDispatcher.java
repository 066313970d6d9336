/*
 * Static notify entry points, one for each of the six DrmEventListener callbacks; every method
 * takes the listener as its argument, and the session-error variant also carries the exception.
 */
package app.drm;

/**
 * DRM事件的通知入口；各方法目前均不做任何处理
 */
public final class DrmEventDispatcher {

  public static void notifyDrmSessionAcquired(DrmEventListener eventDispatcher) {
  }

  public static void notifyDrmKeysLoaded(DrmEventListener eventDispatcher) {
  }

  public static void notifyDrmKeysRestored(DrmEventListener eventDispatcher) {
  }

  public static void notifyDrmKeysRemoved(DrmEventListener eventDispatcher) {
  }

  public static void notifyDrmSessionReleased(DrmEventListener eventDispatcher) {
  }

  public static void notifyDrmSessionError(DrmEventListener eventDispatcher, final Exception e) {
  }

}
