/*
 * Shows one page of gifts in a four-column grid. When the view is created it reads a page index
 * ("position") and a style ("bg") from its arguments, fetches the full gift list, keeps the slice
 * of up to eight gifts for that page, and only then builds the adapter. Tapping a gift posts it on
 * the event bus under the tag "djSet". The request is tracked in a composite disposable that is
 * created in onCreateView and disposed in onDestroy.
 */
package com.fm.hy960.wky.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.adapter.GiftItemAdapter;
import com.fm.hy960.wky.dialog.AudiceGiftListDialog;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends Fragment {
    public CompositeDisposable compositeDisposable;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GiftItemAdapter adapter;
    public AudiceGiftListDialog audienceGiftDialog;
    public static final int DEFAULT_SPAN = 2;

    public List<GiftBean> gifts = new ArrayList<>();
    public int position;
    public int background;

    /**
     * Tracks d only while the composite exists and is not yet disposed; otherwise it returns
     * without tracking or disposing d.
     */
    public void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            return;
        }

        if (compositeDisposable.isDisposed()) {
            return;
        }

        compositeDisposable.add(d);
    }

    public void initRecyclerView(){

        // Four columns, so a full page of eight gifts fills two rows.
        layoutManager = new GridLayoutManager(getActivity(),4 );
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the gifts list itself, so the page slice must already be in the list;
        // a new adapter is built on each successful load.
        adapter = new GiftItemAdapter(getActivity(), gifts);
        recyclerView.setAdapter(adapter);
        // The style comes from the "bg" argument read in onCreateView.
        adapter.setStyle(background);

        adapter.setOnGiftClickListener(new GiftItemAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftBean giftBean) {

                // Bus subscribers registered for "djSet" receive the tapped gift.
                BusUtils.post("djSet", giftBean);
            }
        });

    }

    public void loadGifts()
    {
        Disposable d = ApiDataSource.INSTANCE.getGiftList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<GiftBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<GiftBean> response) {
                        gifts.clear();
                        List<GiftBean> all = response.getData();
                        // Page n takes items [8n, 8n+8), and both ends are clamped to the list
                        // size. For example, with 13 gifts, page 1 gives subList(8, 13), which is
                        // 5 gifts, and page 2 gives subList(13, 13), which is empty rather than an
                        // exception.
                        gifts.addAll(all.subList(Math.min(position * 8, all.size()), Math.min(position * 8 + 8, all.size())));
                        initRecyclerView();
                    }

                    @Override
                    public void onFailure(String reason, String msg) {
                        // A failure is only logged, so the grid never gets an adapter and stays
                        // empty.
                        Logger.log(msg);
                    }
                });
        addDisposable(d);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.gift_fragment_list, null);

        // Created before loadGifts so that addDisposable actually tracks the request.
        compositeDisposable = new CompositeDisposable();
        // Arguments must have been set by the caller; if none were set, getArguments() returns
        // null and these reads throw.
        position = getArguments().getInt("position");
        background = getArguments().getInt("bg");
        recyclerView = view.findViewById(R.id.giftRecyclerView);
        loadGifts();
        return view;
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // Disposing cancels a pending gift request, so onSuccess cannot rebuild the grid after
            // the fragment is destroyed.
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }


    /**
     * Returns a fragment with no arguments, so the caller must set a bundle with "position" and
     * "bg" before its view is created.
     */
    public static GiftListFragment newInstance()
    {
        GiftListFragment fragment = new GiftListFragment();
        return fragment;
    }

}
