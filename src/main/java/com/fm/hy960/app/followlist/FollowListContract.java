/*
 * Declares the two sides of the follow-list screen: the view methods the presenter calls back and
 * the presenter calls the activity makes.
 */
package com.fm.hy960.app.followlist;

import com.fm.hy960.bean.BaseUserInfoBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class FollowListContract {

    public interface View2 extends BaseView {

        void showFollowList(List<BaseUserInfoBean> auserInfoBeans);

        void appendFollowList(List<BaseUserInfoBean> auserInfoBeans);

        void onFollowChanged();
    }

    public interface Presenter extends BasePresenter {
        void refresh(int userId);

        void loadFollowList(int userId);

        /**
         * A flag of 0 unfollows uid; any other value follows it.
         */
        void toggleFollow(String uid, int flag); //是否已经是关注状态
        boolean hasMore(); // 是否还有更多

    }
}
