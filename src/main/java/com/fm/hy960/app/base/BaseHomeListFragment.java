/*
 * Wires a pull-to-refresh layout, a load-more RecyclerView and an empty-view container in
 * initView, after finding them in rootView. Every reload path, whether a pull, an empty-view tap,
 * refreshData or the login_change bus event, ends in the subclass's reload, while load-more
 * reaches loadMore only when canLoadMore returns true. Subclasses report results back through
 * showEmptyView and stopRefreshing.
 */
package com.fm.hy960.app.base;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.widget.LayoutDecoration;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import app.media4.ViewUtils;

/**
 * List screen with pull-to-refresh, load-more and an empty view. Subclasses supply the adapter,
 * reload and loadMore.
 */
public abstract class BaseHomeListFragment extends BaseFragment{

    public HyPtrFrameLayout pullRefreshLayout;
    public LoadMoreRecycleView recyclerView;
    public FrameLayout emptyContainer;
    public LinearLayoutManager layoutManager;
    /**
     * Only read in initView, so setCardStyle has an effect only when called before the view is set
     * up.
     */
    public boolean cardStyle = false;


    @Override
    public void initView() {
        emptyContainer = rootView.findViewById(R.id.container);
        pullRefreshLayout = rootView.findViewById(R.id.ptr_view);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only while the list is scrolled to its top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }
        });
        pullRefreshLayout.disableWhenHorizontalMove(true);
        recyclerView = rootView.findViewById(R.id.rv_news);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore returns false unless overridden, so loadMore never runs otherwise.
                if(canLoadMore()){
                    loadMore();
                }
            }
        });
        // Card style adds item spacing and a white list background.
        if(cardStyle){
            recyclerView.addItemDecoration(new LayoutDecoration(0,10,getContext()));
            recyclerView.setBackgroundResource(android.R.color.white);
        }
        recyclerView.setAdapter(createAdapter());
        // Registered here so the "login_change" reload below is delivered.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        BusUtils.unregister(this);
    }

    public abstract RecyclerView.Adapter createAdapter();

    public boolean canLoadMore(){
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    /**
     * Left empty. Reloads in this class all go through reload.
     */
    @Override
    public void loadData() {

    }

    public abstract void loadMore();

    public void removeEmptyView(){
        if(emptyContainer!=null){
            emptyContainer.removeAllViews();
        }
    }

    public void stopRefreshing(){
        // Completes only an active refresh, so it can be called at the end of any load, whether or
        // not a pull started it.
        if(pullRefreshLayout!=null&& pullRefreshLayout.isRefreshing()){
            pullRefreshLayout.refreshComplete();
        }
    }

    public void setRefreshEnabled(boolean enabled){
        if(pullRefreshLayout!=null){
            pullRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * While the list is empty, pull-to-refresh is disabled and tapping the empty view's image is
     * the way to reload.
     */
    public void showEmptyView(boolean isEmpty){
        if(isEmpty){
            addEmptyView();
            setRefreshEnabled(false);
        }else{
            removeEmptyView();
            setRefreshEnabled(true);
        }
    }

    /**
     * Each call inflates and appends a new view without clearing the container first;
     * removeEmptyView clears it.
     */
    public void addEmptyView(){
        if(emptyContainer!=null){
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_data, emptyContainer,false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
            emptyContainer.addView(emptyView);
        }
    }

    /**
     * Reloads without going through the pull-to-refresh layout.
     */
    public void refreshData(){
        reload();
    }


    @Override
    public void onResumeLoaded() {

    }
    /**
     * Delivered on the main thread, so reload may touch views directly.
     */
    @BusUtils.Bus(tag = "login_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void loginChange(){
        reload();
    }

    public abstract void reload();

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }
}
