/*
 * Defines both sides of the work detail screen: the view receives the loaded detail, the deletion
 * and the signed order info, while the presenter loads, deletes, reports and buys the work.
 */
package com.fm.hy960.app.work;

import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.WorkDetailBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class WorkDetailContract {
  public interface WorkDetailView extends BaseView {
    void onWorkDetailLoaded(WorkDetailBean detail);
    void onWorkDeleted();
    void onAuthInfo(String signedInfo);
  }

  public interface WorkDetailPresenter extends BasePresenter {
    void loadDetail();

    WorkDetailBean getWorkDetail();

    WorkBean getWorkBean();

    void deleteWork();

    void reportWork();

    void buyWork();
  }
}
