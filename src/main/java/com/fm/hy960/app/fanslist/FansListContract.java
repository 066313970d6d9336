/*
 * Pairs the follower-list screen with its presenter. The presenter loads pages by user id and
 * reports whether more exist, and the view receives the first page, later pages, and retry
 * requests.
 */
package com.fm.hy960.app.fanslist;

import com.fm.hy960.bean.BaseUserInfoBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class FansListContract {
    public interface View extends BaseView {
        void showFans(List<BaseUserInfoBean> data);

        void showMoreFans(List<BaseUserInfoBean> data);

        void onRetry();
    }

    public interface Presenter extends BasePresenter {

        boolean hasMore();

        void loadFans(int id);

        void refresh(int id);
    }
}
