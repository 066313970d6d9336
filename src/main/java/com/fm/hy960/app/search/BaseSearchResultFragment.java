/*
 * Shared base for one search-result tab. It reads its search type from the fragment arguments,
 * maps it to the bean class used for JSON parsing, and fetches pages of results for the keyword
 * held by SearchActivity. reload resets paging and drops pending requests, loadMore asks for the
 * next page, and requestSearch skips empty keywords and overlapping calls, bumping pageNumber
 * before the request and rolling it back on failure. Subclasses receive page 1 through setResults,
 * later pages through appendResults and the "all" type through showAllResults, and decide what
 * showLoading does.
 */
package com.fm.hy960.app.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public abstract class BaseSearchResultFragment<T> extends BaseHomeListFragment {

    public static final String typeKey = "type";
    public static final String titleKey = "title";
    /**
     * Selects the bean class below and is sent as the type to the search API.
     */
    public String searchType = "article";

    public String keyword = "";
    public int pageNumber = 0;
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Stays null for any type not listed in the switch in initView.
     */
    public Class itemClass = null;
    public CompositeDisposable disposables;


    @Override
    public void initView() {
        disposables = new CompositeDisposable();
        if (getArguments() != null) {
            searchType = getArguments().getString(typeKey, "article");
        }

        switch (searchType) {
            case "article":
                itemClass = NewsBean.class;
                break;
            case "proCollection":
                itemClass = WorkBean.class;
                break;
            case "live":
                itemClass = LiveBean.class;
                break;
            case "all":
                itemClass = AllSearchBean.class;
                break;
            case "snsTopic":
                itemClass = BaseCircleBean.class;
                break;
            case "user":
                itemClass = BaseUserInfoBean.class;
                break;
        }
        super.initView();

        // Pull-to-refresh is off; new searches arrive through reload.
        pullRefreshLayout.setEnabled(false);
    }


    @Override
    public void onResumeLoaded() {
        super.onResumeLoaded();
        //防止页面切换进行重复搜索
        if (!getKeyword().equals(keyword)) {
            reload();
        }

    }

    public abstract void setResults(List<T> datas);

    public abstract void appendResults(List<T> datas);

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public void reload() {
        keyword = getKeyword();
        if (disposables != null) {
            disposables.clear();
        }
        loading = false;
        pageNumber = 0;
        requestSearch();
    }

    @Override
    public void loadMore() {
        requestSearch();
    }


    @Override
    public void showEmptyView(boolean isShow) {
        if (isShow) {
            addEmptyView();
        } else {
            removeEmptyView();
        }
    }


    /**
     * Requests are only tracked while the composite is live; clear() in reload keeps it usable,
     * and once disposed new requests are dropped rather than added.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Returns "" outside SearchActivity, which makes requestSearch do nothing.
     */
    public String getKeyword() {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            return ((SearchActivity) getActivity()).getKeyword();
        }
        return "";
    }


    /**
     * The page is bumped before the call, e.g. after reload page 0 becomes 1 and shows the loading
     * state; a loadMore while a request is pending returns early.
     */
    public void requestSearch() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        pageNumber++;
        if (pageNumber == 1) {
            showLoading();
        }
        addDisposable(ApiDataSource.INSTANCE.search(searchType, keyword, pageNumber)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String msg) {
                        loading = false;
                        // Rolling back the page makes the next loadMore retry the same page, and
                        // hasMore stays true so loading more remains possible; subclasses receive
                        // null here and must handle it.
                        pageNumber--;
                        hasMore = true;
                        if (!isDetached()) {
                            setResults(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading = false;
                        if (!isDetached()) {
                            // The "all" response is one JSON object rather than an array, and this
                            // path leaves hasMore and paging untouched.
                            if (searchType.equals("all")) {
                                AllSearchBean items = (AllSearchBean) ((JSONObject) response.getData()).toJavaObject(itemClass);
                                showAllResults(items);
                                return;
                            }
                            List<T> items = ((JSONArray) response.getData()).toJavaList(itemClass);
                            // A full page of 20 is taken to mean more exist, e.g. 20 items give
                            // true and 7 give false.
                            hasMore = items.size() >= 20;
                            if (pageNumber == 1) {
                                setResults(items);
                            } else {
                                appendResults(items);
                            }
                        }
                    }
                })
        );
    }

    public abstract void showAllResults(AllSearchBean items);

    @Override
    public void loadData() {
        reload();
    }

    public abstract void showLoading();

    /** The loading dialog, which showLoading() above no longer reaches. */
    public void showLoadingDialog() {
        super.showLoading();
    }
}
