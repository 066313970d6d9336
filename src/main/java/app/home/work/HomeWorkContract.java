/*
 * Declares two view contracts for a paged work list: TabView reports loading state, tab data and
 * whether more items remain, and WorkView receives either a first page or an appended page of
 * WorkBean items.
 */
package app.home.work;

import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.WorkBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class HomeWorkContract {

    public interface TabView extends BasePresenter {
        void showLoading();
        void hideLoading();
        boolean isLoading();
        void showTabs(TabBean tabBean);
        boolean hasMore();
    }


    public interface WorkView extends BaseView {
        void showFirstPage(List<WorkBean> list);
        void appendPage(List<WorkBean> list);
    }

}
