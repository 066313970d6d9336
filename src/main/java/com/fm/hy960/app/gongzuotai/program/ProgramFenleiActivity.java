/*
 * Shows the program category list in a SortsFragment filled from the server. onCreate creates the
 * disposable container before loading, because addDisposable keeps the request only while that
 * container is live. On success, the fragment is added into the R.id.fragment container; on
 * failure, the message is shown as a toast. onDestroy clears the container, which cancels a
 * request still in flight.
 */
package com.fm.hy960.app.gongzuotai.program;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.sorts.SortsFragment;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.TabAllBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class ProgramFenleiActivity extends HyBaseActivity {

    public FrameLayout fragmentContainer;
    public SortsFragment sortsFragment;
    public CompositeDisposable disposables;

    /**
     * Does nothing once the container is null or disposed, so a request started after teardown is
     * not tracked.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void loadSorts() {
        addDisposable(ApiDataSource.INSTANCE
                .loadAllSorts()
                .compose(RxSchedulers.normalSchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<TabAllBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<TabAllBean> sortsResponse) {
                        // Only the program part of the category response is passed to the
                        // fragment.
                        sortsFragment = SortsFragment.newInstanceWithActivity("分类", true, sortsResponse.getData().getProgram());
                        // commitAllowingStateLoss lets the add go through even when the response
                        // arrives after the activity has saved its state, where a plain commit
                        // would throw.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment, sortsFragment)
                                .show(sortsFragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        showToast(msg);
                    }
                }));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_fenlei_activity);
        disposables = new CompositeDisposable();
        fragmentContainer = findViewById(R.id.fragment);
        loadSorts();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear cancels every tracked request and leaves the container reusable; dispose would
        // shut it for good.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }
}
