/*
 * Defines the contract between the article detail screen and its presenter: callbacks the
 * presenter drives from network results, and the actions and state setters the screen calls on it.
 */
package com.fm.hy960.app.news;

import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.NewsDetailBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class NewsDetailContract extends Object{

    /**
     * Callbacks the presenter calls after loading, liking, commenting or deleting.
     */
    public interface NewsDetailView extends BaseView {
        void showDetail(NewsDetailBean newsDetail);
        void showBaseInfo(BaseNewsBean newsDetail);
        void showCounts(NewsDetailBean newsDetail);
        void addComment(CommentBean newComment);
        /**
         * 删除成功
         */
        void onDeleted();
    }

    /**
     * The id, base bean and history flag must be set before loadNewsDetail, because the request
     * reads newsId when it is built.
     */
    public interface NewsDetailPresenter extends BasePresenter {
        /**
         * 加载详情
         */
        void loadNewsDetail();
        /**
         * 删除文章
         */
        void deleteNews();
        /**
         * 点赞
         */
        void praise();
        /**
         * 评论
         */
        void sendComment(String content);
        /**
         * 举报
         */
        void reportNews();
        /**
         * Reports a flag the presenter stores; the detail flow shown never changes it.
         */
        boolean hasMore();
        NewsDetailBean getNewsDetail();
        void setNewsId(long newsId);
        void setBaseNews(BaseNewsBean baseNews);
        void setRecordBrowse(boolean recordBrowse);
        long getNewsId();
    }
}
