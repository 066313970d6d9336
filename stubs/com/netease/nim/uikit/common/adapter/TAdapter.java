// Stand-in for the NIM UI kit's TAdapter: a list adapter over the caller's list (the app's subclass draws rows).
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import java.util.List;

public abstract class TAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    protected final TAdapterDelegate delegate;

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context; this.items = items; this.delegate = delegate;
    }

    @Override public int getCount() { return items.size(); }

    @Override public T getItem(int position) { return items.get(position); }

    @Override public long getItemId(int position) { return position; }
}
