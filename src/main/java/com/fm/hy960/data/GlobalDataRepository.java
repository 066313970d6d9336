/*
 * Holds app-wide state in static fields of a single enum instance: play lists, the default track,
 * home tabs, login user and token, device code, server address, search history and location.
 * initData should run first. It sets the server address, creates and stores a device code on first
 * launch, restores both play lists from preferences and then restores the logged-in user. Most
 * setters update the in-memory value and then persist it through PreferenceLocalDataSource as
 * fastjson text, serialized on the RxJava io scheduler. getSearchWordsList must run before
 * setSearchWords, which does nothing while the search list is still null.
 */
package com.fm.hy960.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.AdBean;
import com.fm.hy960.bean.DefaultPlayBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.SearchBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import helper.DeviceCodeHelper;
import app.media4.ImageUrlHelper;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import config.InputtipsConfig;

import io.reactivex.Flowable;

import io.reactivex.schedulers.Schedulers;

public enum GlobalDataRepository {
    INSTANCE;
    
    /**
     * Shared by the whole app. getPlayList hands out this same list, so changes made by callers
     * show up everywhere, but they are persisted only when savePlayList runs.
     */
    public static List<MusicBean> playList = new ArrayList();
    /**
     * Null until setDefaultMusic receives a non-null bean; isDefaultUrl returns false while it is
     * null.
     */
    public static MusicBean defaultMusic = null;
    public static List<TabBean> homeTabList = new ArrayList();
    public static String userToken = "";
    public static UserInfoBean loginUserInfo = null;
    public static String deviceCode = "";
    public static String serviceAddress = "";
    /**
     * Starts null and is loaded lazily by getSearchWordsList; setSearchWords ignores input until
     * then.
     */
    public static List<SearchBean> searchWords = null;
    /**
     * City and coordinates start from InputtipsConfig and change only through setLocationInfo or
     * setCity; this class does not persist any of them.
     */
    public static String city = InputtipsConfig.defaultCity;
    public static double longitude = InputtipsConfig.defaultLongitude;
    public static double latitude = InputtipsConfig.defaultLatitude;
    public static List<MusicBean> spotPlayList = new ArrayList();
    /**
     * Kept only in memory on the enum instance, unlike the static fields, and lost when the
     * process ends.
     */
    private AdBean mWelcomeAd = null;

    /**
     * Empties the in-memory list and stores an empty string. The list stays non-null, so
     * getSearchWordsList returns it without reading preferences again.
     */
    public void cleanSearchWords() {
        searchWords.clear();
        PreferenceLocalDataSource.INSTANCE.setKeySearchWords("");
    }

    /**
     * Parses the stored JSON array only once. Later calls return the same cached list even if
     * preferences change, and empty storage yields a fresh empty list.
     */
    public List<SearchBean> getSearchWordsList() {
        if (searchWords == null) {
            String keySearchWords = PreferenceLocalDataSource.INSTANCE.getKeySearchWords();
            if (!TextUtils.isEmpty(keySearchWords)) {
                searchWords = JSON.parseArray(keySearchWords, SearchBean.class);
            } else {
                searchWords = new ArrayList();
            }
        }
        return searchWords;
    }

    public void initData() {
        // The system property hy960.server points the app at another server (a local stand-in).
        serviceAddress = System.getProperty("hy960.server", "https://mobile.audioapp.example/");
        PreferenceLocalDataSource preferenceLocalDataSource = PreferenceLocalDataSource.INSTANCE;
        // The device code is generated once and persisted, so later launches reuse the stored
        // value.
        String keyDeviceCode = preferenceLocalDataSource.getKeyDeviceCode();
        deviceCode = keyDeviceCode;
        if (TextUtils.isEmpty(keyDeviceCode)) {
            deviceCode = DeviceCodeHelper.createDeviceCode();
            preferenceLocalDataSource.setKeyDeviceCode(deviceCode);
        }
        String keyPlayList = preferenceLocalDataSource.getKeyPlayList();
        // addAll appends to whatever the list already holds, so restored entries are added after
        // any already in memory.
        if (!TextUtils.isEmpty(keyPlayList)) {
            playList.addAll(JSON.parseArray(keyPlayList, MusicBean.class));
        }
        String keySpotPlayList = preferenceLocalDataSource.getKeySpotPlayList();
        if (!TextUtils.isEmpty(keySpotPlayList)) {
            spotPlayList.addAll(JSON.parseArray(keySpotPlayList, MusicBean.class));
        }
        // User info is restored last, after the lists, from its own preference entries.
        prepareUserInfo();
    }

    /**
     * True only when a default track exists, str is non-empty, and str equals the full URL built
     * from the default track's uri.
     */
    public boolean isDefaultUrl(String str) {
        if (defaultMusic == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return str.equals(ImageUrlHelper.getFullUrl(defaultMusic.getUri()));
    }

    public boolean isUserLogin() {
        // Requires both a user object and a non-empty token; if either is missing, the user counts
        // as logged out.
        return (loginUserInfo == null || TextUtils.isEmpty(userToken)) ? false : true;
    }

    public void loginOut() {
        // setUserInfo(null) clears the stored token but leaves the stored user JSON. A later
        // prepareUserInfo therefore restores loginUserInfo with an empty token, and isUserLogin
        // still reports false.
        setUserInfo(null);
        setUserToken("");
        // Also logs out of the NIM instant messaging service.
        NIMClient.getService(AuthService.class).logout();
    }

    public void prepareUserInfo() {
        PreferenceLocalDataSource preferenceLocalDataSource = PreferenceLocalDataSource.INSTANCE;
        String keyUserInfo = preferenceLocalDataSource.getKeyUserInfo();
        // With no stored user, loginUserInfo and userToken keep their current values.
        if (TextUtils.isEmpty(keyUserInfo)) {
            return;
        }
        loginUserInfo = JSON.parseObject(keyUserInfo, UserInfoBean.class);
        userToken = preferenceLocalDataSource.getKeyUserToken();
    }

    public void savePlayList() {
        // Serializes the live list on the io scheduler, so it captures whatever playList holds
        // when the job runs. A failure reaches the empty onError and nothing is written.
        Flowable.just(playList).map(new Function<List<MusicBean>, String>() {
            @Override
            public String apply(List<MusicBean> list) throws Exception {
                return JSON.toJSONString(list);
            }
        }).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String str) {
                PreferenceLocalDataSource.INSTANCE.setKeyPlayList(str);
            }
        });
    }

    public void saveSpotPlayList() {
        // Same pattern as savePlayList, but for spotPlayList and its own preference key.
        Flowable.just(spotPlayList).map(new Function<List<MusicBean>, String>() {
            @Override
            public String apply(List<MusicBean> list) throws Exception {
                return JSON.toJSONString(list);
            }
        }).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String str) {
                PreferenceLocalDataSource.INSTANCE.setKeySpotPlayList(str);
            }
        });
    }

    /**
     * Stores the given tab list as JSON under the home tabs key, off the calling thread.
     */
    public void saveToLocal(List<TabBean> list) {
        Flowable.just(list).map(new Function<List<TabBean>, String>() {
            @Override
            public String apply(List<TabBean> tabs) throws Exception {
                return JSON.toJSONString(tabs);
            }
        }).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String str) {
                PreferenceLocalDataSource.INSTANCE.setKeyHomeTabs(str);
            }
        });
    }

    /**
     * Builds a synthetic MusicBean from the bean with type "default" and mid "default_" plus the
     * id (id 7 gives "default_7"). Duration, album and artist are zero, and the audio address
     * becomes a full URL.
     */
    public void setDefaultMusic(DefaultPlayBean defaultPlayBean) {
        if (defaultPlayBean == null) {
            return;
        }
        MusicBean musicBean = new MusicBean();
        defaultMusic = musicBean;
        musicBean.setId(defaultPlayBean.getId());
        defaultMusic.setType("default");
        defaultMusic.setMid("default_" + defaultPlayBean.getId());
        defaultMusic.setTitle(defaultPlayBean.getName());
        defaultMusic.setDuration(0L);
        defaultMusic.setAlbumId(0L);
        defaultMusic.setArtistId(0L);
        if (defaultPlayBean.getImage() != null) {
            defaultMusic.setImage(defaultPlayBean.getImage().getImage());
        }
        defaultMusic.setUri(ImageUrlHelper.getFullUrl(defaultPlayBean.getAudioAddress()));
        // A play list holding only an earlier default entry is cleared so the new default can
        // replace it; a list with real tracks is left alone.
        if (playList.size() == 1 && "default".equals(playList.get(0).getType())) {
            playList.clear();
        }
        // This method adds the default only when both play lists are empty.
        if (playList.size() == 0 && spotPlayList.size() == 0) {
            playList.add(defaultMusic);
        }
    }

    /**
     * Reads, edits and rewrites the stored play history on the io thread. synchronized covers only
     * building and subscribing the chain, not the later background work.
     */
    public synchronized void setHistory(WorkBean workBean) {
        Flowable.just(workBean).map(new Function<WorkBean, String>() {
            @Override
            public String apply(WorkBean work) throws Exception {
                ArrayList arrayList = new ArrayList();
                String keyPlayHistory = PreferenceLocalDataSource.INSTANCE.getKeyPlayHistory();
                if (!TextUtils.isEmpty(keyPlayHistory)) {
                    arrayList.addAll(JSON.parseArray(keyPlayHistory, WorkBean.class));
                }
                // Matching uses WorkBean equality, and a repeat is removed so it moves to the
                // front. Example: with 50 stored and the work absent, the last entry drops and the
                // new one is prepended, giving 50. With the work present, removing it gives 49,
                // then 50 after prepending.
                int lastIndexOf = arrayList.lastIndexOf(work);
                if (lastIndexOf >= 0) {
                    arrayList.remove(lastIndexOf);
                }
                // Keep at most 50 entries, newest first
                if (arrayList.size() >= 50) {
                    arrayList.remove(arrayList.size() - 1);
                }
                arrayList.add(0, work);
                return JSON.toJSONString(arrayList);
            }
        }).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String str) {
                PreferenceLocalDataSource.INSTANCE.setKeyPlayHistory(str);
            }
        });
    }

    /**
     * Copies into the shared list instead of keeping the caller's list. Null leaves the list
     * empty, and the result is persisted either way.
     */
    public void setHomeTabList(List<TabBean> list) {
        homeTabList.clear();
        if (list != null) {
            homeTabList.addAll(list);
        }
        saveToLocal(homeTabList);
    }

    /**
     * An empty city keeps the previous one, but coordinates are always replaced; the local_change
     * bus event tells listeners about the change.
     */
    public void setLocationInfo(String str, double lng, double lat) {
        if (!TextUtils.isEmpty(str)) {
            city = str;
        }
        longitude = lng;
        latitude = lat;
        BusUtils.post("local_change");
    }

    /**
     * Replaces contents in place so references from getPlayList stay valid, then persists.
     */
    public void setPlayList(List<MusicBean> list) {
        playList.clear();
        if (list != null) {
            playList.addAll(list);
        }
        savePlayList();
    }

    /**
     * Wraps the text in a SearchBean and delegates to the SearchBean overload.
     */
    public void setSearchWords(String str) {
        SearchBean searchBean = new SearchBean();
        searchBean.setSearchName(str);
        setSearchWords(searchBean);
    }

    public void setSpotPlayList(List<MusicBean> list) {
        spotPlayList.clear();
        if (list != null) {
            spotPlayList.addAll(list);
        }
        saveSpotPlayList();
    }

    /**
     * loginUserInfo is set at once. Null clears only the stored token, while a non-null user is
     * serialized and stored on the io thread.
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        loginUserInfo = userInfoBean;
        if (userInfoBean == null) {
            PreferenceLocalDataSource.INSTANCE.setKeyUserToken("");
        } else {
            Flowable.just(userInfoBean).map(new Function<UserInfoBean, String>() {
                @Override
                public String apply(UserInfoBean user) throws Exception {
                    return JSON.toJSONString(user);
                }
            }).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSubscriber<String>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(String str) {
                    PreferenceLocalDataSource.INSTANCE.setKeyUserInfo(str);
                }
            });
        }
    }

    /**
     * The token is written to memory and preferences in the same call.
     */
    public void setUserToken(String str) {
        userToken = str;
        PreferenceLocalDataSource.INSTANCE.setKeyUserToken(str);
    }

    private GlobalDataRepository() {
    }

    public void setSearchWords(SearchBean searchBean) {
        List<SearchBean> list = searchWords;
        if (list == null) {
            return;
        }
        // Duplicates are found with SearchBean equality and moved to the front. At 100 entries the
        // oldest is dropped before the add, so the size stays at 100.
        if (list.contains(searchBean)) {
            searchWords.remove(searchBean);
        }
        if (searchWords.size() >= 100) {
            List<SearchBean> list2 = searchWords;
            list2.remove(list2.size() - 1);
        }
        searchWords.add(0, searchBean);
        // Persists on the io thread by serializing the live static list, not a snapshot taken
        // here.
        Flowable.just(searchWords).subscribeOn(Schedulers.io()).doOnNext(new Consumer<List<SearchBean>>() {
            @Override
            public void accept(List<SearchBean> words) throws Exception {
                PreferenceLocalDataSource.INSTANCE.setKeySearchWords(JSON.toJSONString(GlobalDataRepository.getSearchWordHistory()));
            }
        }).subscribe();
    }

    /**
     * Static, raw-typed access to the same list; it is null until getSearchWordsList has run.
     */
    public static List getSearchWordHistory() {
        return searchWords;
    }

    public String getCity() {
        return city;
    }

    public MusicBean getDefaultMusic() {
        return defaultMusic;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public List<TabBean> getHomeTabList() {
        return homeTabList;
    }

    public double getLatitude() {
        return latitude;
    }

    public UserInfoBean getLoginUserInfo() {
        return loginUserInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<MusicBean> getPlayList() {
        return playList;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public List<MusicBean> getSpotPlayList() {
        return spotPlayList;
    }

    public String getUserToken() {
        return userToken;
    }

    public AdBean getWelcomeAd() {
        return this.mWelcomeAd;
    }

    public void setCity(String str) {
        city = str;
    }

    public void setWelcomeAd(AdBean adBean) {
        this.mWelcomeAd = adBean;
    }
}
