/*
 * Pairs the upload screen's view callback with the presenter's two operations: uploadCover takes
 * the picked media, and submitProgram takes the form fields plus the album and live record.
 */
package com.fm.hy960.app.gongzuotai.upload;

import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.ProGramBean;
import com.luck.picture.lib.entity.LocalMedia;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class UploadContract {
    public interface View extends BaseView {
        void onUploadCancel();
    }

    public interface Presenter extends BasePresenter {
        void uploadCover(List<LocalMedia> list);

        void submitProgram(String title, String info, ProGramBean bean, LiveRecordBean record);

    }
}
