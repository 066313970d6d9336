package music;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.bean.BgMusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The background-music library: one list per key ("music" + user id), kept as JSON in
 * SharedPreferences.
 */
public class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public List<BgMusicBean> getList(String key) {
        String json = SPUtils.getInstance().getString(key, null);
        List<BgMusicBean> list = json == null ? null : JSON.parseArray(json, BgMusicBean.class);
        return list == null ? new ArrayList<>() : list;
    }

    public void clear(String key) {
        SPUtils.getInstance().remove(key);
    }

    public void add(String key, BgMusicBean music) {
        List<BgMusicBean> list = getList(key);
        list.add(music);
        SPUtils.getInstance().put(key, JSON.toJSONString(list));
    }
}
