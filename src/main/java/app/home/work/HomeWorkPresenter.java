/*
 * Fetches one page of WorkBean items per loadNextPage call for a fixed user and hands it to the
 * FineWorkView. It reuses the paging state (loading, page, hasMoreData) inherited from
 * FineWorkListPresenter, and registers the request with addDisposable.
 */
package app.home.work;

import com.fm.hy960.app.home.finework.FineWorkContract;
import com.fm.hy960.app.home.finework.FineWorkListPresenter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class HomeWorkPresenter extends FineWorkListPresenter {
    public long userId;
    public String workType;



    public HomeWorkPresenter(FineWorkContract.FineWorkView view, long userId,String workType) {
        super(view);
        this.userId = userId;
        this.workType = workType;
    }


    @Override
    public void loadNextPage() {
        // A userId of 0 makes the call do nothing, leaving page and loading untouched.
        if (userId != 0) {
            // loading blocks a second request while one is in flight, and both callbacks clear it
            // again.
            if (!loading) {
                loading = true;
                // The page is advanced before the request, so page == 1 in the callbacks marks the
                // first page; onFailure steps it back so the next call asks for the same page.
                page++;
                Flowable<BaseListResponse<WorkBean>> _apiUC = ApiDataSource.INSTANCE.getUserSubscribe(userId, page);
                // Only the exact string "proCollection" switches to getAllUserWork; any other
                // workType, including null, keeps getUserSubscribe.
                if("proCollection".equals(workType))
                    _apiUC = ApiDataSource.INSTANCE.getAllUserWork(userId, page);

                addDisposable((Disposable) _apiUC
                        .compose(RxSchedulers.ioMain())
                        .subscribeWith(new BaseSubscriber<BaseListResponse<WorkBean>>() {
                            @Override
                            public void onFailure(String errorMessage, String errorTitle) {
                                loading = false;
                                hasMoreData = true;
                                if (view != null && page == 1) {
                                    view.showRefreshedData(null);
                                }
                                page--;
                            }

                            @Override
                            public void onSuccess(BaseListResponse<WorkBean> baseListResponse) {
                                if (view != null) {
                                    List<WorkBean> beans = baseListResponse.getData();
                                    // Fewer than 20 items ends paging: a page of 20 sets
                                    // hasMoreData true, and a page of 19 sets it false.
                                    hasMoreData = (beans.size() >= 20);
                                    if (page == 1) {
                                        view.showRefreshedData(beans);
                                    } else {
                                        view.showMoreData(beans);
                                    }
                                }
                                loading = false;
                            }
                        }));
            }
        }
    }
}
