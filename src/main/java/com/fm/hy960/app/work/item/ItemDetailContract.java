/*
 * Pairs the item detail screen with its presenter: the presenter loads the detail and comments,
 * pages further comments, toggles likes, posts comments and shares, while the view receives the
 * detail, the first comment page, appended pages and refreshed counts. The activity sets the work
 * id before calling loadDetail.
 */
package com.fm.hy960.app.work.item;

import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.WorkItemDetailBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class ItemDetailContract {

    public interface ItemDetailView extends BaseView {
        void showDetail(WorkItemDetailBean detail);
        void showComments(List<CommentBean> items);
        void appendComments(List<CommentBean> items);
        void showStats(WorkItemDetailBean detail);
    }

    public interface ItemDetailPresenter extends BasePresenter {
        void loadDetail();
        void loadMoreComments();
        boolean hasMore();
        void toggleLike();
        void sendComment(String content);
        void share();
        WorkItemDetailBean getDetail();
        void setWorkId(long work_id);
    }
}
