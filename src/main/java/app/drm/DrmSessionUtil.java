/*
 * Reads the remaining license and playback durations from the string key-status map of an
 * ExoPlayer DrmSession. getRemainingDurations queries the session once and hands the map to
 * getLongValue for each of the two keys.
 */
package app.drm;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

public final class DrmSessionUtil {

  /**
   * Key names looked up in the map returned by queryKeyStatus.
   */
  public static final String licenseDurationRemainingKey = "LicenseDurationRemaining";
  public static final String playbackDurationRemainingKey = "PlaybackDurationRemaining";

  public static long getLongValue(Map<String, String> infoMap, String key) {
    // Sentinel equal to Long.MIN_VALUE + 1; it is returned when the map is null, the key is
    // missing or the text is not a decimal long.
    long value = -9223372036854775807L;
    if (infoMap != null) {
      try {
        String str = infoMap.get(key);
        if (str != null) {
          // For example "3600" gives 3600, while "12.5" or "" throws NumberFormatException, which
          // is caught so the sentinel stays.
          value = Long.parseLong(str);
        }
      } catch (NumberFormatException e) {
      }
    }
    return value;
  }

  /**
   * 获取剩余时间
   * @param drmSession
   * @return 秘钥剩余时间和播放剩余时间；缺失或无法解析的值为-9223372036854775807；会话没有信息时返回null
   */
  @Nullable
  public static Pair<Long, Long> getRemainingDurations(DrmSession drmSession) {
    // drmSession must not be null; a null map is returned as a null result rather than as a pair
    // of sentinels.
    Map<String, String> infoMap = drmSession.queryKeyStatus();
    return infoMap == null
            ? null
            : new Pair<>(getLongValue(infoMap, licenseDurationRemainingKey),
            getLongValue(infoMap, playbackDurationRemainingKey));
  }

}
