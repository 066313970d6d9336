/*
 * Pairs the presenter and view interfaces for the publish screen. The presenter owns recording,
 * playback, the selected media, the circle and publishing. The view supplies the typed text and
 * shows the circle, the record timer, the playback state and a finished recording.
 */
package com.fm.hy960.app.community.pubilsh;

import com.fm.hy960.bean.BaseAudioBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class PublishContract {

    public interface PublishPresenter extends BasePresenter {
        void startRecord();

        void stopRecord();

        boolean isRecording();

        void publish();

        void playRecord();

        void removeRecord();

        List<LocalMedia> getSelectedMedia();

        void setSelectedMedia(List<LocalMedia> mediaList);

        void setCircle(BaseCircleBean cir);
    }

    public interface PublishView extends BaseView {
        void closePage();

        void showCircle(BaseCircleBean cir);

        void onRecordFinished(BaseAudioBean baseAudioBean);

        String getText();

        /**
         * PublishActivity passes strings from TimeUtils.formatDuration here, so the value arrives
         * already formatted.
         */
        void showRecordTime(String formatDuration);

        void setPlayingState(boolean playing);
    }
}
