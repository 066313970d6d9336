/*
 * Shows one column's items as a numbered text list and opens a tapped item's link in a web page
 * screen. newInstance stores the column id in the fragment arguments, and initView reads it back,
 * builds the adapter and wires the click handler. loadData then fetches the column items and hands
 * them to the adapter. Request subscriptions go into one CompositeDisposable that initView creates
 * and onDestroy clears, so initView has to run before loadColumnItems for the request to be
 * tracked.
 */
package com.fm.hy960.app.spot.column;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import app.media4.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import androidx.annotation.NonNull;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.ImageUrlHelper;

public class TextListFragment extends BaseFragment {

    /**
     * Collects request subscriptions so onDestroy can cancel any that are still pending.
     */
    public CompositeDisposable compositeDisposable;

    public RecyclerView recyclerView;
    public TextAdapter adapter;
    /**
     * Zero means no column; loadColumnItems sends no request unless this is positive.
     */
    public long columnId = 0;

    /**
     * The column id goes into the arguments bundle under "id", which Android keeps across fragment
     * recreation; the title is set on the fragment directly.
     */
    public static TextListFragment newInstance(long columnId, String title) {
        TextListFragment fragment = new TextListFragment();
        Bundle params = new Bundle();
        params.putLong("id", columnId);
        fragment.setArguments(params);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_column;
    }

    @Override
    public void initView() {
        compositeDisposable = new CompositeDisposable();
        // A fragment built without arguments keeps columnId at 0 and therefore never loads.
        if (getArguments() != null) {
            columnId = getArguments().getLong("id", 0);
        }
        recyclerView = rootView.findViewById(R.id.rv_items);
        adapter = new TextAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
    }

    public void addDisposable(Disposable disposable) {
        // With no container, or a disposed one, the subscription still runs but is not tracked, so
        // onDestroy cannot cancel it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            return;
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onResumeLoaded() {
    }

    @Override
    public void loadData() {
        loadColumnItems();
    }

    public final void loadColumnItems() {
        if (columnId <= 0) {
            return;
        }
        // The subscriber returned by subscribeWith is registered through addDisposable so it is
        // cancelled with the fragment.
        addDisposable(SpotDataSource.INSTANCE.loadColumnList(columnId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnItemBean>>() {
                    // Errors are ignored; the list keeps whatever it showed before.
                    @Override
                    public void onFailure(String errCode, String message) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<SpotColumnItemBean> baseListResponse) {
                        // setList replaces the adapter's whole data set rather than appending to
                        // it.
                        adapter.setList(baseListResponse.getData());
                    }
                }));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view1, int position) {
        // Uses the fragment's adapter field; the click listener's adapter parameter is the same
        // object. The item's url is expanded by ImageUrlHelper.getFullUrl before the web screen
        // opens.
        SpotColumnItemBean bean = this.adapter.getItem(position);
        AdWebActivity.start(getContext(), ImageUrlHelper.getFullUrl(bean.getUrl()));
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() cancels pending subscriptions but leaves the container usable, unlike
            // dispose().
            compositeDisposable.clear();
        }

        super.onDestroy();
    }

    public class TextAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {
        public TextAdapter() {
            super(R.layout.item_spot_text);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, SpotColumnItemBean item) {
            // Row numbers are 1-based: the item at position 0 shows "1".
            helper.setText(R.id.tv_num, String.valueOf(getItemPosition(item) + 1));
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_count, String.valueOf(item.getView()));
            // The millisecond timestamp is shown as year and month only.
            helper.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(item.getTime(), "yyyy-MM"));
        }
    }

}
