/*
 * Lists spots in pages, either a group fetched by id, whose first response also supplies the title
 * and list type, or, in recommend mode, spots near a given spot. onCreate reads the id and mode
 * from the intent, then refresh resets page to 0 and calls loadGroup or loadNearby, which advance
 * page, fetch, and on success replace or append the adapter's rows. In group mode the list and
 * adapter are built by setupList only after the first page succeeds, since the layout depends on
 * the response type; in recommend mode they are built before the first request. page, loading and
 * hasMore are shared by both loaders and the load-more callback, and each request's subscription
 * goes through addDisposable so onDestroy can clear it.
 */
package com.fm.hy960.app.spot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.RecommendGroupBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.enums.SpotListType;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.LayoutDecoration;
import com.fm.hy960.widget.spot.SpotPlayer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import rx.RxSchedulers;
import net.ellazo.BaseSubscriber;

/**
 * 景点分组，用于推荐景点
 */

public class SpotGroupActivity extends HyBaseActivity {
    public RecyclerView recyclerView;
    public CompositeDisposable compositeDisposable;
    /**
     * Read from the intent; selects loadNearby over loadGroup and forces the nearby row layout.
     */
    public boolean isRecommend = false;
    public SpotGroupAdapter adapter;
    public boolean hasMore = false;
    /**
     * Guards against overlapping requests: both loaders return early while it is set.
     */
    public boolean loading = false;
    /**
     * Number of the last requested page; 0 means nothing is loaded, so the next request asks for
     * page 1.
     */
    public int page = 0;
    public SpotPlayer player;

    public static void start(Context context, long id) {
        Intent starter = new Intent(context, SpotGroupActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    public static void startRecommend(Context context, long id) {
        Intent starter = new Intent(context, SpotGroupActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("isRecommend", true);
        context.startActivity(starter);
    }

    /**
     * While this stays 0, both loaders return without sending a request.
     */
    public long spotId = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_group);
        if (getIntent() != null) {
            // Prefers the id extra and falls back to spot_id, so a caller using
            // SpotDetailActivity's key also works; with neither present the id stays 0 and nothing
            // loads.
            spotId = getIntent().getLongExtra("id", getIntent().getLongExtra("spot_id", 0L));
            isRecommend = getIntent().getBooleanExtra("isRecommend", false);
        }
        compositeDisposable = new CompositeDisposable();
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        player = (SpotPlayer) findViewById(R.id.sp_player);
        getLifecycle().addObserver(player);

        recyclerView = findViewById(R.id.rv_spot);
        if (isRecommend) {
            // Recommend mode builds the list now because loadNearby's callbacks use the adapter
            // without a null check; group mode waits for the first response's title and type.
            setupList(null, null);
        }
        refresh();
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear disposes the pending requests so their callbacks stop running against a
            // destroyed screen.
            compositeDisposable.clear();
        }
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    public final void setupList(String title, String type) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        boolean isNearby = false;
        // REC_B, LOCAL or recommend mode all use the nearby row layout with no padding; any other
        // type gets the small row layout plus a LayoutDecoration(15, 15).
        if (SpotListType.REC_B.name().equals(type) || SpotListType.LOCAL.name().equals(type) || isRecommend) {
            isNearby = true;
        }

        if (isNearby) {
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            recyclerView.addItemDecoration(new LayoutDecoration(15, 15, recyclerView.getContext()));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new SpotGroupAdapter(isNearby);
        // Load more from the same source as the first page
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (isRecommend) {
                loadNearby();
            } else {
                loadGroup();
            }
        });
        // Auto load-more calls the listener above when the list is scrolled to its end.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, load-more does not fire while the loaded rows do not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setAdapter(adapter);
    }

    public final void loadGroup() {
        if (loading || spotId == 0L) {
            return;
        }
        // page advances before the request and requestPage keeps this request's value, so a
        // failure rolls back only its own step: if page 2 fails while page is still 2, page
        // returns to 1 and the next load asks for 2 again.
        page += 1;
        final int requestPage = page;
        loading = true;
        addDisposable(SpotDataSource.INSTANCE.loadSpotGroup(spotId, GlobalDataRepository.INSTANCE.getLongitude(), GlobalDataRepository.INSTANCE.getLatitude(), page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<RecommendGroupBean>>() {
                    @Override
                    public void onFailure(String errMsg, String errCode) {
                        loading = false;
                        if (page == requestPage) {
                            page -= 1;
                        }
                        // In group mode the adapter is null until page 1 succeeds, so a first-page
                        // failure only restores the page and clears the flags.
                        hasMore = true;
                        if (isFinishing() || adapter == null) {
                            return;
                        }
                        // loadMoreComplete rather than loadMoreEnd keeps load-more active so the
                        // failed page can be requested again.
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }

                    @Override
                    public void onSuccess(BaseResponse<RecommendGroupBean> data) {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        List<BaseSpotInfoBean> children = data.getData().getSpot();
                        if (children == null) {
                            return;
                        }
                        // A full page is 20 items: 20 or more sets hasMore so another page may be
                        // requested, while 13 ends load-more.
                        hasMore = children.size() >= 20;
                        if (page == 1) {
                            // Page 1 builds the list first because in group mode the adapter does
                            // not exist yet; setList then replaces any existing rows.
                            setupList(data.getData().getTitle(), data.getData().getType());
                            adapter.setList(children);
                        } else {
                            adapter.addData(children);
                        }
                        if (hasMore) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                }));
    }

    /**
     * Same paging as loadGroup, but the response is a plain list with no title or type, and it
     * relies on the adapter built in onCreate.
     */
    public final void loadNearby() {
        if (loading || spotId == 0L) {
            return;
        }
        page += 1;
        final int requestPage = page;
        loading = true;
        addDisposable(SpotDataSource.INSTANCE.loadSpotNearby(spotId, page).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                    @Override
                    public void onFailure(String errMsg, String errCode) {
                        loading = false;
                        if (page == requestPage) {
                            page -= 1;
                        }
                        hasMore = true;
                        if (isFinishing()) {
                            return;
                        }
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseSpotInfoBean> data) {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        List<BaseSpotInfoBean> children = data.getData();
                        if (children == null) {
                            return;
                        }
                        hasMore = children.size() >= 20;
                        if (page == 1) {
                            adapter.setList(children);
                        } else {
                            adapter.addData(children);
                        }
                        if (hasMore) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                }));
    }

    public final void refresh() {
        // Resetting to 0 makes the next request ask for page 1, which replaces the rows instead of
        // appending; if a request is still in flight, the loader returns early and nothing new is
        // fetched.
        page = 0;
        if (isRecommend) {
            loadNearby();
        } else {
            loadGroup();
        }
    }
}
