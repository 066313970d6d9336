/*
 * Declares the view and presenter contract for a post list: the presenter loads, refreshes, pages,
 * reports shares and deletes posts, and it pushes results back through showData, appendData and
 * onDeleteFinished.
 */
package com.fm.hy960.app.community;

import com.fm.hy960.bean.PostListBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class CommunityContract {

    public interface CommunityView extends BaseView {

        void showData(List<PostListBean> postListBeans);

        void appendData(List<PostListBean> postListBeans);

        void onDeleteFinished();
    }

    public interface CommunityPresenter extends BasePresenter {
        boolean hasMore();

        boolean isLoaded();

        void loadMore();

        void refresh();

        void reportShare(long id);

        /**
         * 删除帖子
         */
        void deletePost(long id);


    }
}
