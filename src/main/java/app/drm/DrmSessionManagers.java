/*
 * Static helpers around ExoPlayer's DrmSessionManager: the dummy manager is the library's shared
 * DRM_UNSUPPORTED instance, the reference methods take a manager and leave it untouched, and
 * session acquisition yields no session.
 */
package app.drm;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * 用于管理DRM相关的工具类
 */
public final class DrmSessionManagers<T extends DrmCrypto> {

    static {
        // 读取a_2的共享实例
        DrmSessionManager defaultInstance = DrmSessionManager.DRM_UNSUPPORTED;
    }

    /**
     * The suppression covers the cast to the raw DrmSessionManager type; every call returns the
     * same shared instance, never a new one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends DrmCrypto> DrmSessionManager getDummySessionManager() {
        return (DrmSessionManager) DrmSessionManager.DRM_UNSUPPORTED;
    }

    /**
     * 不做任何处理
     *
     * @param playerContract
     */
    public static void addReference(DrmSessionManager playerContract) {
    }

    /**
     * 不做任何处理
     *
     * @param playerContract
     */
    public static void releaseReference(DrmSessionManager playerContract) {
    }

    /**
     * 始终返回null
     *
     * @param drmSessionManager 会话管理
     * @param playbackLooper    回放的环形队列
     * @param eventDispatchIndex 派发事件的下标
     * @return
     */
    @Nullable
    public static DrmSession acquireSession(DrmSessionManager drmSessionManager, Looper playbackLooper, int eventDispatchIndex) {
        // Returns null whatever the arguments are, so callers must handle a missing session, as
        // the Nullable annotation says.
        return null;
    }

}
