/*
 * Pairs the interfaces for the common-problems screen: the presenter loads problems, and the view
 * displays them.
 */
package com.fm.hy960.app.gongzuotai.problem;

import com.fm.hy960.bean.ProblemBean;

import java.util.List;

public class NormalProblemContract {
    public interface Presenter extends mvp.BasePresenter {
        void loadProblems();
    }

    public interface View2 extends mvp.BaseView {
        void showProblems(List<ProblemBean> beans);
    }
}
