/*
 * Shows the pending join applications for circles and lets the user approve or refuse each one.
 * initView creates the disposable container, builds the list through the base class and calls
 * reload, which just calls loadMore to fetch the whole list in one request and hand it to the
 * adapter. The adapter reports each approve or refuse tap through onApplyAction, which sends the
 * review, shows a toast with the outcome and then reloads. Every request is tracked in one shared
 * CompositeDisposable, so onDestroy can cancel whatever is still pending.
 */
package com.fm.hy960.app.circle.manage;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CircleJoinApplyBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

/**
 * @FileName: JoinApplyFragment
 * @Description: 加入申请
 */
public class JoinApplyFragment extends BaseHomeListFragment implements JoinApplyAdapter.ApplyActionListener {
    /**
     * Created in createAdapter, where this fragment registers itself as the adapter's action
     * listener.
     */
    public JoinApplyAdapter adapter;
    public CompositeDisposable disposables;


    public static JoinApplyFragment newInstance() {
        return new JoinApplyFragment();
    }


    /**
     * Paging is off, so loadMore always fetches the full list and reload only delegates to it.
     */
    @Override
    public boolean canLoadMore() {
        //不做分页加载
        return false;
    }

    @Override
    public void reload() {
        loadMore();
    }

    @Override
    public void initView() {
        // Created first so the reload at the end of initView is tracked; while this is null,
        // addDisposable quietly skips tracking.
        disposables = new CompositeDisposable();
        super.initView();
        reload();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new JoinApplyAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void loadMore() {
        // Each response replaces the whole adapter content, so calling this again acts as a full
        // refresh.
        addDisposable(ApiDataSource.INSTANCE.getApplyUserList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CircleJoinApplyBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CircleJoinApplyBean> response) {
                        // Skips all UI work when the response arrives after the fragment has been
                        // detached.
                        if (isDetached()) {
                            return;
                        }
                        stopRefreshing();
                        adapter.setData(response.getData());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (isDetached()) {
                            return;
                        }
                        showToast(msg);
                    }
                }));
    }

    @Override
    public void onApplyAction(long circleId, long applyId, final int action) {
        //审核申请
        showLoading();
        // The action value is sent unchanged; on success only the value 1 picks the agree toast,
        // and any other value picks the refuse toast.
        addDisposable(ApiDataSource.INSTANCE.reviewCircleApply(circleId, applyId, action)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isDetached()) {
                            return;
                        }
                        dismissLoading();
                        if (action == 1) {
                            showToastResource(R.string.circle_review_agree);
                        } else {
                            showToastResource(R.string.circle_review_refuse);
                        }
                        // After a successful review the full list is fetched again from the
                        // server.
                        reload();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (isDetached()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Disposing cancels every pending request so no callback touches views after destruction;
        // after this, addDisposable ignores new subscriptions.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Adds only while the container exists and is not disposed; otherwise the subscription still
     * runs but is not tracked.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
}
