/*
 * Pairs the customer-service presenter, which takes the chosen images and the submit request, with
 * a view that can clear its form.
 */
package com.fm.hy960.app.customservice;

import com.luck.picture.lib.entity.LocalMedia;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class CustomerServiceContract {

    public interface Presenter extends BasePresenter {
        void submit(String problem,String mobile);
        void onImagesSelected(List<LocalMedia> selectImages);
    }

    public interface View2 extends BaseView {
        void resetForm();
    }

}
