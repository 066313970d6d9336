/*
 * Process-wide singleton with no state of its own that passes play-list reads and writes to
 * GlobalDataRepository.INSTANCE; clearing passes null to the repository instead of an empty list.
 */
package app.music;

import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.List;

public class PlayListHolder {

    public static final PlayListHolder instance = new PlayListHolder();


    public synchronized void setPlayList(List<MusicBean> list) {
        GlobalDataRepository.INSTANCE.setPlayList(list);
    }

    public void clearPlayList() {
        setPlayList(null);
    }


    public List<MusicBean> getPlayList() {
        return GlobalDataRepository.INSTANCE.getPlayList();
    }

}
