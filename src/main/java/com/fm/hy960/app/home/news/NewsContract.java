/*
 * Declares the two sides of the news list. The presenter refreshes, pages and reports whether more
 * articles exist. The view receives the first page with banners, each later page, and periodic
 * banner ticks.
 */
package com.fm.hy960.app.home.news;

import com.fm.hy960.bean.BannerBean;
import com.fm.hy960.bean.NewsBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class NewsContract {

    public interface Presenter extends BasePresenter {

        void refresh();

        void loadNextPage();

        boolean hasMore();

    }

    public interface View2 extends BaseView {

        void onNewsLoaded(List<NewsBean> news, List<BannerBean> banners);
        void onMoreNewsLoaded(List<NewsBean> news);

        void onBannerTick();
    }
}
