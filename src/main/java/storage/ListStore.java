/*
 * The base class of the list stores. Each key maps to a JSON array string in utilcode's default
 * preferences, and fastjson parses it back as the subclass's bean type.
 */
package storage;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of beans per key, kept as JSON in SharedPreferences (background music, browse history).
 */
public class ListStore<T> {
    private final Class<T> type;

    protected ListStore(Class<T> type) {
        this.type = type;
    }

    public List<T> getList(String key) {
        String json = SPUtils.getInstance().getString(key, null);
        // A missing key, or a parse that gives null, yields a new empty list, so callers always
        // get a list they can add to.
        List<T> list = json == null ? null : JSON.parseArray(json, type);
        return list == null ? new ArrayList<>() : list;
    }

    public void clear(String key) {
        SPUtils.getInstance().remove(key);
    }

    public void add(String key, T item) {
        // Every add reads, changes and rewrites the whole array.
        List<T> list = getList(key);
        list.add(item);
        save(key, list);
    }

    protected void save(String key, List<T> list) {
        SPUtils.getInstance().put(key, JSON.toJSONString(list));
    }
}
