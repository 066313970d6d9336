/*
 * A singleton ListStore typed to BgMusicBean, so each key's music list is read and written as JSON
 * in preferences.
 */
package music;

import com.fm.hy960.bean.BgMusicBean;

import storage.ListStore;

/**
 * The background-music library, one list per key ("music" + user id).
 */
public class MusicPlayer extends ListStore<BgMusicBean> {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    /**
     * Private, so INSTANCE is the only store.
     */
    private MusicPlayer() {
        super(BgMusicBean.class);
    }

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }
}
