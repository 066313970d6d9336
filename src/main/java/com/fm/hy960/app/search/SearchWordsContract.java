/*
 * Declares the view and presenter pair for the search-words screen: the presenter loads hot and
 * history words and clears history, and passes the lists back through the view's show methods.
 */
package com.fm.hy960.app.search;

import com.fm.hy960.bean.SearchBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class SearchWordsContract {
    public interface SearchWordsView extends BaseView {
        void showHotWords(List<SearchBean> words);

        void showHistoryWords(List<SearchBean> words);
    }


    public interface SearchWordsPresenter extends BasePresenter {
        void loadHotWords();

        void loadHistory();

        void clearHistory();
    }
}
