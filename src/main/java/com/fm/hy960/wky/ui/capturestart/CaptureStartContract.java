/*
 * The start-live screen and its presenter talk through these interfaces. The view receives the
 * loaded settings and the created room, both as ChartRoomMsgBean. The presenter accepts a cover
 * upload, a settings load and a room-creation request built from the form values.
 */
package com.fm.hy960.wky.ui.capturestart;

import com.fm.hy960.bean.ChartRoomMsgBean;
import com.luck.picture.lib.entity.LocalMedia;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

/**
 * 开始直播页（CaptureStartActivity）MVP 契约。
 */
public class CaptureStartContract {
    /** View：加载房间信息、创建房间成功等回调 */
    public interface View2 extends BaseView {

        void onRoomLoaded(ChartRoomMsgBean roomInfo);
        void onRoomCreated(ChartRoomMsgBean roomInfo);

    }

    /** Presenter：加载房间配置、提交创建房间 */
    public interface Presenter extends BasePresenter {
        void uploadCover(List<LocalMedia> imgsPath);
        void loadChatroomMsg();
        void createRoom(int classId, String title, String topic, int notifyState);

    }

}
