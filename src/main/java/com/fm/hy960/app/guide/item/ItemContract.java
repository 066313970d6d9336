/*
 * Pairs a presenter that fetches item pages and reports whether more exist with a view that
 * receives each page as appended items.
 */
package com.fm.hy960.app.guide.item;

import com.fm.hy960.bean.GuideItemBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class ItemContract {

    public interface ItemPresenter extends BasePresenter {

        void loadNextPage();

        boolean hasMore();
    }

    public interface ItemView extends BaseView {

        void addItems(List<GuideItemBean> items);
    }
}
