/*
 * Loads one user's topics page by page into a circle list view. loadMore advances the inherited
 * page counter before the request and rolls it back on failure, and the loading flag allows one
 * request in flight at a time.
 */
package app.pagination;

import com.fm.hy960.app.circle.CircleListContract;
import com.fm.hy960.app.circle.CircleListPresenterImpl;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class CircleTopicPresenter extends CircleListPresenterImpl {

    public long userId;

    public CircleTopicPresenter(CircleListContract.CircleListView view, long userId) {
        super(view);
        this.userId = userId;
    }

    @Override
    public void loadMore() {
        // A userId of 0 means there is no user to load for; calls made while a request is pending
        // are dropped.
        if (userId == 0 || loading) {
            return;
        }
        loading = true;
        page++;

        addDisposable(ApiDataSource.INSTANCE.getUserTopic(userId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseCircleBean>>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        loading = false;
                        hasMore = true;
                        // Only a failed first page clears the view, and shown items stay after
                        // later failures. hasMore stays true so the page can be retried.
                        if (view != null && page == 1) {
                            view.showData(null);
                        }
                        // Undoes the increment: a failed page 3 puts page back to 2, so the next
                        // loadMore asks for 3 again.
                        page--;
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseCircleBean> response) {
                        loading = false;
                        if (view != null) {
                            List<BaseCircleBean> circleList = response.getData();
                            // A page of 20 or more items means more may follow; 12 items sets
                            // hasMore false.
                            hasMore = circleList.size() >= 20;
                            if (page == 1) {
                                view.showData(circleList);
                            } else {
                                view.appendData(circleList);
                            }
                        }
                    }
                }));
    }
}
