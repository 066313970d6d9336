/*
 * Loads one work's detail, deletes or reports it, and starts a purchase through ApiDataSource,
 * then passes each result to the bound view. Every request is scheduled through
 * RxSchedulers.applySchedulers, and its subscription is kept in one CompositeDisposable, which
 * detachView clears before dropping the view. The loaded detail is cached in workDetail, which
 * getWorkDetail and buyWork read, so buying does nothing until loadDetail has succeeded.
 */
package com.fm.hy960.app.work;

import android.util.Log;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class WorkDetailPresenterImpl implements WorkDetailContract.WorkDetailPresenter {
  public WorkDetailContract.WorkDetailView view;
  public CompositeDisposable disposables;
  /**
   * Set by the constructors, either from the bean or directly, and every request uses it.
   */
  public long workId = 0;
  public WorkBean workBean = null;
  public WorkDetailBean workDetail = null;

  /**
   * The id is taken from the bean, so the bean must be non-null.
   */
  public WorkDetailPresenterImpl(WorkDetailContract.WorkDetailView view, WorkBean workBean) {
    this.view = view;
    this.workBean = workBean;
    this.workId = workBean.getId();
    disposables = new CompositeDisposable();
  }

  /**
   * Leaves workBean null, which the screen treats as having no header data before the load.
   */
  public WorkDetailPresenterImpl(WorkDetailContract.WorkDetailView view, long workId) {
    this.view = view;
    this.workId = workId;
    disposables = new CompositeDisposable();
  }

  /**
   * Subscriptions are only tracked while the composite isn't disposed. detachView clears rather
   * than disposes it, so the composite keeps accepting new subscriptions.
   */
  public void addDisposable(Disposable disposable) {
    if (disposables != null && !disposables.isDisposed()) {
      disposables.add(disposable);
    }
  }

  @Override
  public void loadDetail() {
    // The loading state is dismissed in either callback, and after detachView both callbacks skip
    // the view.
    view.showLoading();
    addDisposable(ApiDataSource.INSTANCE.getWorkDetail(workId)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseResponse<WorkDetailBean>>() {
              @Override
              public void onFailure(String code, String message) {
                if (view != null) {
                  view.dismissLoading();
                  view.showError(message);
                }
              }

              @Override
              public void onSuccess(BaseResponse<WorkDetailBean> response) {
                if (view != null) {
                  view.dismissLoading();
                  // workDetail is stored only while a view is attached. It is set before the
                  // callback because the view reads it back through getWorkDetail.
                  workDetail = response.getData();
                  view.onWorkDetailLoaded(workDetail);
                }
              }
            }));
  }

  @Override
  public WorkDetailBean getWorkDetail() {
    return workDetail;
  }

  @Override
  public WorkBean getWorkBean() {
    return workBean;
  }

  @Override
  public void detachView() {
    if (disposables != null && !disposables.isDisposed()) {
      disposables.clear();
    }
    view = null;
  }

  @Override
  public void deleteWork() {
    // The id is cast to int for the delete request, and failures are only logged.
    addDisposable(ApiDataSource.INSTANCE.workDel((int) workId)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseResponse>() {
              @Override
              public void onFailure(String code, String message) {
                Log.i("WorkDetailPresenter", message);
              }

              @Override
              public void onSuccess(BaseResponse response) {
                view.onWorkDeleted();
              }
            }));
  }

  @Override
  public void reportWork() {// proCollection
    // The id is sent as a string, together with the proCollection type name.
    addDisposable(ApiDataSource.INSTANCE.tipOff(HomeTabTypeEnum.proCollection.name(), workId + "")
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseResponse>() {
              @Override
              public void onFailure(String code, String message) {
                Log.i("WorkDetailPresenter", message);
              }

              @Override
              public void onSuccess(BaseResponse response) {
                view.showToast("举报成功");
              }
            }));
  }

  @Override
  public void buyWork() {
    // Does nothing until a detail has loaded.
    if (workDetail == null) {
      return;
    }
    view.showLoading();
    // Requests an order for the "alipay" channel with the work id and its author's id, both cast
    // to int. The returned order info string goes to onAuthInfo.
    addDisposable(ApiDataSource.INSTANCE.getOrderInfo("alipay", HomeTabTypeEnum.proCollection.name(), (int) workDetail.getId(), (int) workDetail.getUser().getId(), 0)
    .compose(RxSchedulers.applySchedulers())
    .subscribeWith(new BaseSubscriber<BaseResponse<OrderBean>>() {
      @Override
      public void onFailure(String code, String message) {
        if (view != null) {
          view.dismissLoading();
          view.showError(message);
        }
      }

      @Override
      public void onSuccess(BaseResponse<OrderBean> response) {
        if (view != null) {
          view.dismissLoading();
          view.onAuthInfo(response.getData().getOrderInfo());
        }
      }
    }));
  }
}
