/*
 * Defines the reservation screen's MVP pair. View adds display callbacks to the start screen's
 * View2, and Presenter lists the activity's actions: load, cover upload, reserve, cancel and start
 * live.
 */
package com.fm.hy960.wky.ui.captureyuyue;

import com.fm.hy960.bean.ChartRoomMsgBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class CaptureYuyueContract {

    public interface View extends com.fm.hy960.wky.ui.capturestart.CaptureStartContract.View2 {
        void showRoomInfo(ChartRoomMsgBean bean);
        void showReserveState(ChartRoomMsgBean bean);
        void resetReserveState();

        void onRoomCreated(ChartRoomMsgBean bean);
    }

    public interface Presenter extends mvp.BasePresenter {
        void init();
        void uploadCover(List<LocalMedia> bean);
        /**
         * remind receives the activity's notifyStatus, 1 or 0.
         */
        void reserveLive(int class_id, String name, String topic, int remind, String appoint_time);
        void cancelReserve();

        void startLive(int class_id, String name, String topic, int remind);
    }
}
