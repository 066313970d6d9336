/*
 * Swaps one ExoPlayer DrmSession for another while keeping acquire and release calls balanced, and
 * answers whether a session may be reused.
 */
package app.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

/**
 * 用于管理DRM相关的工具类
 */
public final class DrmSessions<T extends DrmCrypto> {

    /**
     * 替换掉newSession
     *
     * @param previousSession 被替换的DRM会话，会被释放
     * @param newSession      新的DRM会话，会被获取
     * @param <T>
     */
    public static <T extends DrmCrypto> void replaceSession(@Nullable DrmSession previousSession, @Nullable DrmSession newSession) {
        // The same reference, including both being null, means nothing changes, so neither acquire
        // nor release is called.
        if (previousSession == newSession) {
            // Do nothing.
            return;
        }
        // The new session is acquired before the previous one is released; both calls pass null as
        // the event dispatcher.
        if (newSession != null) {
            newSession.acquire(null);
        }
        if (previousSession != null) {
            previousSession.release(null);
        }
    }

    public static boolean isSessionReusable(DrmSession session) {
        // Returns false for every session.
        return false;
    }

}
