/*
 * A singleton ListStore of browse records in which updateRecord keeps one entry per id and puts
 * the latest at index 0.
 */
package storage;

import android.text.TextUtils;

import com.fm.hy960.bean.BrowseRecordBean;

import java.util.List;

/**
 * Browse history per key ("record" + user id), newest first.
 */
public class BrowseRecordStore extends ListStore<BrowseRecordBean> {
    private static final BrowseRecordStore INSTANCE = new BrowseRecordStore();

    private BrowseRecordStore() {
        super(BrowseRecordBean.class);
    }

    public static BrowseRecordStore getInstance() {
        return INSTANCE;
    }

    /** Moves the record with the same id to the front, or adds it there. */
    public void updateRecord(String key, BrowseRecordBean record) {
        List<BrowseRecordBean> list = getList(key);
        // Walks backwards so that removing at i does not shift items still to be checked. Every
        // entry with the same id is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getId(), record.getId())) list.remove(i);
        }
        list.add(0, record);
        save(key, list);
    }
}
