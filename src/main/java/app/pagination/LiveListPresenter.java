/*
 * Loads one user's live entries page by page into a live-list view. loadMore bumps page, sends one
 * request, and restores page on failure, with the loading flag blocking overlapping calls.
 */
package app.pagination;

import com.fm.hy960.app.home.live.LiveContract;
import com.fm.hy960.app.home.live.LivePresenter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class LiveListPresenter extends LivePresenter {

    public long userId;

    public LiveListPresenter(LiveContract.View2 view, long userId) {
        super(view);
        this.userId = userId;
    }

    @Override
    public void loadMore() {
        if (userId == 0 || loading) {
            return;
        }
        loading = true;
        page++;

        // The subscription is also kept in listDisposable, besides being registered through
        // addDisposable.
        addDisposable(listDisposable = ApiDataSource.INSTANCE.getUserLive(userId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<LiveBean>>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        loading = false;
                        hasMore = true;
                        // For a failed first page the view gets null while page is still 1. The
                        // decrement then leaves page at 0, so a retry requests page 1.
                        if (view != null && page == 1) {
                            view.showData(null);
                        }
                        page--;
                    }

                    @Override
                    public void onSuccess(BaseListResponse<LiveBean> response) {
                        loading = false;
                        if (view != null) {
                            List<LiveBean> liveList = response.getData();
                            // True only for a full page of at least 20: 20 items gives true, 19
                            // gives false. Page 1 replaces the list, and later pages go to
                            // showMoreData.
                            hasMore = liveList.size() >= 20;
                            if (page == 1) {
                                view.showData(liveList);
                            } else {
                                view.showMoreData(liveList);
                            }
                        }
                    }
                }));
    }
}
