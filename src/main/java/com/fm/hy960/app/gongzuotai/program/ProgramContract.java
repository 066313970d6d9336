/*
 * Contract between the add-program screen and its presenter: the view can close itself, and the
 * presenter creates programs and uploads covers.
 */
package com.fm.hy960.app.gongzuotai.program;

import com.luck.picture.lib.entity.LocalMedia;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class ProgramContract {
    public interface ProgramView extends BaseView {
        void close();
    }

    public interface ProgramPresenter extends BasePresenter {
        void addProgram(String title,String intro,String categoryId,String tag);

        void uploadCover(List<LocalMedia> list);
    }
}
