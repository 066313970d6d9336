package com.fm.hy960.app.post;

import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.CommentBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

/**
 * MVP contract between the post detail screen and its presenter.
 */
public class PostDetailContract {

    public interface View2 extends BaseView {

        /**
         * show post detail info
         */
        void showPost(BasePostBean info);

        /**
         * show comment and praise counts
         */
        void showPostInfo(BasePostBean info);

        /**
         * show first page of comments
         */
        void showComments(List<CommentBean> commentBeans);

        /**
         * append more comments
         */
        void appendComments(List<CommentBean> commentBeans);

        /**
         * Called after the server confirms the deletion.
         */
        void onPostDeleted();

        void onPostUpdated(BasePostBean postBean);

        /**
         * Receives the created comment, which is inserted above the loaded comments.
         */
        void onCommentSent(CommentBean commentBean);
    }

    public interface Presenter extends BasePresenter {

        /**
         * set post info before loading
         */
        void setPostInfo(BasePostBean info);

        /**
         * set id before loading post info
         */
        void setPostId(long id);

        /**
         * Null until a post was passed in or the detail request succeeded.
         */
        BasePostBean getCurrentPost();

        /**
         * load post detail and comments
         */
        void loadPost();

        /**
         * load next page of comments
         */
        void loadComments();

        /**
         * whether more comments can be loaded
         */
        boolean hasMore();

        /**
         * Reports the current post id. A failure only logs and gives the view no callback.
         */
        void reportPost();

        /**
         * send comment
         */
        void sendComment(String content);

        void deletePost();

        void praisePost();
    }

}
