/*
 * Defines the home feed contract: a presenter that refreshes or loads the next page, and a view
 * that replaces or appends items.
 */
package com.fm.hy960.app.home.index;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class IndexContract {

    public interface Presenter extends BasePresenter {
        void refresh();

        void loadData();
    }

    public interface IndexView extends BaseView {
        void replaceItems(List<Object> items, boolean hasMore);

        void appendItems(List<Object> items, boolean hasMore);
    }

}
