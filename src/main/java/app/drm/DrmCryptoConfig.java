/*
 * Holds a DRM scheme UUID, optional init data and a multi-session flag in final fields, plus a
 * static device check computed once at class load from the manufacturer and model strings.
 */
package app.drm;

import java.util.UUID;

import com.google.android.exoplayer2.util.Util;

/**
 * DRM加密相关的配置
 */
public final class DrmCryptoConfig implements DrmCrypto {

    /**
     * 制造商为Amazon且型号为AFTM或AFTB时为true
     */
    public static final boolean isAmazonFireTv = "Amazon".equals(Util.MANUFACTURER)
            && ("AFTM".equals(Util.MODEL) || "AFTB".equals(Util.MODEL));

    public final UUID uuid;
    public final byte[] data;
    public final boolean multiSession;

    /**
     * 创建新的DrmCryptoConfig对象，没限制，允许data为空
     *
     * @param uuid         世界唯一标示
     * @param data         可为null
     * @param multiSession
     */
    public DrmCryptoConfig(UUID uuid, byte[] data, boolean multiSession) {
        this.uuid = uuid;
        // The caller's array itself is stored, not a copy, so later changes to it show through
        // data.
        this.data = data;
        this.multiSession = multiSession;
    }

}
