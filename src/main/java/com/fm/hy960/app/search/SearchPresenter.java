/*
 * Connects the search screen's view to remote hot words and to locally stored search history.
 * loadHotWords subscribes to the API call, wraps each returned string in a SearchBean, and hands
 * the list to the view, or null on failure. The subscription is kept in a CompositeDisposable so
 * that detachView can cancel pending work. detachView also drops the view, after which the null
 * checks in the callbacks make late results do nothing. History is read and cleared through
 * GlobalDataRepository.
 */
package com.fm.hy960.app.search;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.SearchBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.RxSchedulers;

public class SearchPresenter implements SearchWordsContract.SearchWordsPresenter {
    private SearchWordsContract.SearchWordsView view;
    /**
     * Holds every request subscription so detachView can cancel them all together.
     */
    private CompositeDisposable disposables;

    public SearchPresenter(SearchWordsContract.SearchWordsView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void loadHotWords(){
        addDisposable(ApiDataSource.INSTANCE.loadHotWords().compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<String>>() {
            @Override
            public void onFailure(String errorCode, String message) {
                if (view != null) {
                    // Null tells the view that no hot words are available, as opposed to an empty
                    // list.
                    view.showHotWords(null);
                }
            }

            @Override
            public void onSuccess(BaseListResponse<String> response) {
                if (view != null) {
                    List<SearchBean> words = new ArrayList<>();
                    List<String> data = response.getData();
                    // A null data list still reaches the view as an empty list rather than null.
                    if (data != null) {
                        for (String datum : data) {
                            words.add(new SearchBean(datum));
                        }
                    }
                    view.showHotWords(words);
                }
            }
        }));
    }

    @Override
    public void loadHistory(){
        if(view != null){
            view.showHistoryWords(GlobalDataRepository.INSTANCE.getSearchWordsList());
        }
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear() cancels the held subscriptions but leaves the container usable, so
            // addDisposable keeps working if the presenter is reused.
            disposables.clear();
        }
        view = null;
    }

    @Override
    public void clearHistory() {
        GlobalDataRepository.INSTANCE.cleanSearchWords();
        view.showHistoryWords(null);
    }

    public void addDisposable(Disposable disposable) {
        // Once the container has been disposed, new subscriptions are not tracked and will not be
        // cancelled by detachView.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
}
