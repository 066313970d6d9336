package app.drm;

import com.google.android.exoplayer2.decoder.CryptoConfig;

/**
 * The crypto configuration of a DRM session.
 */
public interface DrmCrypto extends CryptoConfig {
}
