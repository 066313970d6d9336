/*
 * Loads a user's works page by page into a work list view and picks the source by filter:
 * "proCollection" reads the user's works, and any other value, null included, reads the user's
 * subscriptions. loadNextPage increments page before requesting and restores it on failure, with
 * loading preventing overlapping requests.
 */
package app.pagination;

import com.fm.hy960.app.home.finework.FineWorkContract;
import com.fm.hy960.app.home.finework.FineWorkListPresenter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import io.reactivex.Flowable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class WorkListPresenter extends FineWorkListPresenter {
    public long userId;
    public String filter;

    public WorkListPresenter(FineWorkContract.FineWorkView view, long userId, String filter) {
        super(view);
        this.userId = userId;
        this.filter = filter;
    }

    @Override
    public void loadNextPage() {
        if (userId == 0 || loading) {
            return;
        }
        loading = true;
        page++;

        ApiDataSource apiDataSource = ApiDataSource.INSTANCE;
        // The subscription source is built before the filter is checked, so it exists even when
        // the work source is chosen.
        Flowable userSubscribe = apiDataSource.getUserSubscribe(userId, page);
        Flowable workSrc;
        // Putting the constant first lets a null filter fall through to the subscription source.
        if ("proCollection".equals(filter))
        {//我的 作品 收藏
            workSrc = apiDataSource.getUserWork(userId, page);
        } else {
            workSrc = userSubscribe;
        }//订阅作品

        // workSrc is a raw Flowable, so the result of subscribeWith is cast to Disposable before
        // it is registered.
        addDisposable((io.reactivex.disposables.Disposable) workSrc
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<WorkBean>>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        loading = false;
                        hasMoreData = true;
                        // Only a failed first page clears the view. hasMoreData stays true so the
                        // same page can be retried.
                        if (view != null && page == 1) {
                            view.showRefreshedData(null);
                        }
                        page--;
                    }

                    @Override
                    public void onSuccess(BaseListResponse<WorkBean> response) {
                        if (view != null) {
                            List<WorkBean> workList = response.getData();
                            // 20 or more items means another page may exist; 7 items stops further
                            // paging.
                            hasMoreData = workList.size() >= 20;
                            if (page == 1) {
                                view.showRefreshedData(workList);
                            } else {
                                view.showMoreData(workList);
                            }
                        }
                        // loading is cleared only after the view update, so a loadNextPage the
                        // view triggers during that update returns early.
                        loading = false;
                    }
                }));
    }
}
