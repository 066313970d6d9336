/*
 * Wraps the default SPUtils preference store with a typed getter and setter per setting, each
 * using a fixed key. When a key is absent, getters fall back to defaults: empty strings, zero
 * numbers, true for first open, false for teen mode and null for book marks. Callers such as
 * GlobalDataRepository serialize objects to JSON text before storing them here. setTeenMode also
 * passes the mode to ApiDataSource before saving it.
 */
package com.fm.hy960.data.source.local;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.data.source.remote.ApiDataSource;

public enum PreferenceLocalDataSource {
    INSTANCE;
    
    /**
     * Key names are public so other code can refer to them. Their string values identify each
     * entry in storage, so changing one orphans data already saved under the old value.
     */
    public static final String appCidKey = "app_cid";
    public static final String deviceCodeKey = "device_code";
    public static final String ebookMarkPrefix = "ebook_mark_";
    public static final String firstOpenKey = "first_open";
    public static final String homeTabsKey = "home_tabs";
    public static final String lastRefreshTimeKey = "last_refresh_time";
    public static final String lastTypeKey = "last_type";
    public static final String lastVersionKey = "last_version";
    public static final String localRecordKey = "local_record";
    public static final String playHistoryKey = "play_history";
    public static final String playListKey = "play_list";
    public static final String playModelKey = "play_model";
    public static final String playMusicIdKey = "play_music_id";
    public static final String playPosKey = "play_pos";
    public static final String playPositionKey = "play_position";
    public static final String searchWordsKey = "search_words";
    /**
     * Holds the same string as playHistoryKey, so spot history and play history name one stored
     * entry.
     */
    public static final String spotPlayHistoryKey = "play_history";
    public static final String spotPlayListKey = "spot_play_list";
    public static final String spotPlayModelKey = "spot_play_model";
    public static final String spotPlayMusicIdKey = "spot_play_music_id";
    public static final String spotPlayPosKey = "spot_play_pos";
    public static final String spotPlayPositionKey = "spot_play_position";
    public static final String teenModeKey = "teen_mode";
    public static final String teenModePasswordKey = "teen_mode_password";
    public static final String teenModeShowDayKey = "teen_mode_one_show";
    public static final String userInfoKey = "user_info";
    public static final String userTokenKey = "user_token";

    /**
     * Each book has its own entry, named by the prefix plus the id: book 42 uses ebook_mark_42.
     * Returns null when nothing is saved.
     */
    public String getBookMarks(long bookId) {
        return SPUtils.getInstance().getString(ebookMarkPrefix + bookId, null);
    }

    public String getKeyAppCid() {
        return SPUtils.getInstance().getString(appCidKey, "");
    }

    public String getKeyDeviceCode() {
        return SPUtils.getInstance().getString(deviceCodeKey, "");
    }

    /**
     * Defaults to true, so a fresh install reads as first open until setKeyFirstOpen(false) is
     * stored.
     */
    public boolean getKeyFirstOpen() {
        return SPUtils.getInstance().getBoolean(firstOpenKey, true);
    }

    public String getKeyHomeTabs() {
        return SPUtils.getInstance().getString(homeTabsKey, "");
    }

    public String getKeyLastPlayerShowType() {
        return SPUtils.getInstance().getString(lastTypeKey, "");
    }

    public String getKeyLastRefreshTime() {
        return SPUtils.getInstance().getString(lastRefreshTimeKey, "");
    }

    public String getKeyLastVersion() {
        return SPUtils.getInstance().getString(lastVersionKey, "");
    }

    public String getKeyMyLocalRecord() {
        return SPUtils.getInstance().getString(localRecordKey, "");
    }

    /**
     * Uses the literal value of playHistoryKey directly.
     */
    public String getKeyPlayHistory() {
        return SPUtils.getInstance().getString("play_history", "");
    }

    public String getKeyPlayList() {
        return SPUtils.getInstance().getString(playListKey, "");
    }

    /**
     * Numeric settings default to 0 when missing.
     */
    public int getKeyPlayModel() {
        return SPUtils.getInstance().getInt(playModelKey, 0);
    }

    public long getKeyPlayMusicId() {
        return SPUtils.getInstance().getLong(playMusicIdKey, 0L);
    }

    public long getKeyPlayPos() {
        return SPUtils.getInstance().getLong(playPosKey, 0L);
    }

    public int getKeyPlayPosition() {
        return SPUtils.getInstance().getInt(playPositionKey, 0);
    }

    public String getKeySearchWords() {
        return SPUtils.getInstance().getString(searchWordsKey, "");
    }

    /**
     * Reads the same stored entry as getKeyPlayHistory, so it returns the list that
     * GlobalDataRepository.setHistory writes.
     */
    public String getKeySpotPlayHistory() {
        return SPUtils.getInstance().getString("play_history", "");
    }

    public String getKeySpotPlayList() {
        return SPUtils.getInstance().getString(spotPlayListKey, "");
    }

    public int getKeySpotPlayModel() {
        return SPUtils.getInstance().getInt(spotPlayModelKey, 0);
    }

    public long getKeySpotPlayMusicId() {
        return SPUtils.getInstance().getLong(spotPlayMusicIdKey, 0L);
    }

    public long getKeySpotPlayPos() {
        return SPUtils.getInstance().getLong(spotPlayPosKey, 0L);
    }

    public int getKeySpotPlayPosition() {
        return SPUtils.getInstance().getInt(spotPlayPositionKey, 0);
    }

    public String getKeyUserInfo() {
        return SPUtils.getInstance().getString(userInfoKey, "");
    }

    public String getKeyUserToken() {
        return SPUtils.getInstance().getString(userTokenKey, "");
    }

    /**
     * Off by default.
     */
    public boolean getTeenMode() {
        return SPUtils.getInstance().getBoolean(teenModeKey, false);
    }

    public String getTeenModeShowDay() {
        return SPUtils.getInstance().getString(teenModeShowDayKey, "");
    }

    public String getTeenPwd() {
        return SPUtils.getInstance().getString(teenModePasswordKey, "");
    }

    /**
     * Overwrites any earlier marks for the same book id.
     */
    public void saveBookMarks(long bookId, String str) {
        SPUtils.getInstance().put(ebookMarkPrefix + bookId, str);
    }

    public void setKeyAppCid(String str) {
        SPUtils.getInstance().put(appCidKey, str);
    }

    /**
     * GlobalDataRepository.initData calls this only when no code is stored yet.
     */
    public void setKeyDeviceCode(String str) {
        SPUtils.getInstance().put(deviceCodeKey, str);
    }

    public void setKeyFirstOpen(boolean firstOpen) {
        SPUtils.getInstance().put(firstOpenKey, firstOpen);
    }

    public void setKeyHomeTabs(String str) {
        SPUtils.getInstance().put(homeTabsKey, str);
    }

    public void setKeyLastPlayerShowType(String str) {
        SPUtils.getInstance().put(lastTypeKey, str);
    }

    public void setKeyLastRefreshTime(String str) {
        SPUtils.getInstance().put(lastRefreshTimeKey, str);
    }

    public void setKeyLastVersion(String str) {
        SPUtils.getInstance().put(lastVersionKey, str);
    }

    public void setKeyMyLocalRecord(String str) {
        SPUtils.getInstance().put(localRecordKey, str);
    }

    public void setKeyPlayHistory(String str) {
        SPUtils.getInstance().put("play_history", str);
    }

    /**
     * Holds the JSON array text that GlobalDataRepository.savePlayList produces.
     */
    public void setKeyPlayList(String str) {
        SPUtils.getInstance().put(playListKey, str);
    }

    public void setKeyPlayModel(int value) {
        SPUtils.getInstance().put(playModelKey, value);
    }

    public void setKeyPlayMusicId(long value) {
        SPUtils.getInstance().put(playMusicIdKey, value);
    }

    public void setKeyPlayPos(long value) {
        SPUtils.getInstance().put(playPosKey, value);
    }

    public void setKeyPlayPosition(int value) {
        SPUtils.getInstance().put(playPositionKey, value);
    }

    public void setKeySearchWords(String str) {
        SPUtils.getInstance().put(searchWordsKey, str);
    }

    /**
     * Writes the shared play history entry, replacing whatever setKeyPlayHistory stored.
     */
    public void setKeySpotPlayHistory(String str) {
        SPUtils.getInstance().put("play_history", str);
    }

    public void setKeySpotPlayList(String str) {
        SPUtils.getInstance().put(spotPlayListKey, str);
    }

    public void setKeySpotPlayModel(int value) {
        SPUtils.getInstance().put(spotPlayModelKey, value);
    }

    public void setKeySpotPlayMusicId(long value) {
        SPUtils.getInstance().put(spotPlayMusicIdKey, value);
    }

    public void setKeySpotPlayPos(long value) {
        SPUtils.getInstance().put(spotPlayPosKey, value);
    }

    public void setKeySpotPlayPosition(int value) {
        SPUtils.getInstance().put(spotPlayPositionKey, value);
    }

    public void setKeyUserInfo(String str) {
        SPUtils.getInstance().put(userInfoKey, str);
    }

    /**
     * Storing an empty string is how the token is cleared, and getKeyUserToken also returns empty
     * when nothing was stored.
     */
    public void setKeyUserToken(String str) {
        SPUtils.getInstance().put(userTokenKey, str);
    }

    /**
     * Sets the API layer's child value to 1 when on or 0 when off, then stores the flag.
     */
    public void setTeenMode(boolean teenMode) {
        ApiDataSource.INSTANCE.setChildValue(teenMode ? 1 : 0);
        SPUtils.getInstance().put(teenModeKey, teenMode);
    }

    public void setTeenModeShowDay(String str) {
        SPUtils.getInstance().put(teenModeShowDayKey, str);
    }

    /**
     * Stores the text exactly as given; no transformation happens here.
     */
    public void setTeenPwd(String str) {
        SPUtils.getInstance().put(teenModePasswordKey, str);
    }
}
