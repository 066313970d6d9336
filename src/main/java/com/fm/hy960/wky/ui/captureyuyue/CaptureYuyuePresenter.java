/*
 * Presenter for the broadcast booking screen, built on the start screen's presenter, so coverUrl,
 * uploading and roomInfo come from that parent. init() loads the saved channel, and startLive()
 * goes live through the parent's createRoom. reserveLive() and cancelReserve() call the booking
 * API on io threads and report back on the main thread through yuyueView. Each request shows the
 * loading dialog first and dismisses it in both the success and the failure callback.
 */
package com.fm.hy960.wky.ui.captureyuyue;

import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.ImageBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.ui.capturestart.CaptureStartPresenter;

import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

/**
 * Booking a broadcast: the saved channel, the cover upload and going live now are the start screen's
 * (CaptureStartPresenter, which calls this screen's view); booking and cancelling are added here.
 */
public class CaptureYuyuePresenter extends CaptureStartPresenter implements CaptureYuyueContract.Presenter {
    /**
     * The same object as the view passed to the parent. It is kept under the booking contract's
     * type so booking-only calls such as showReserveState are available.
     */
    public CaptureYuyueContract.View yuyueView;

    public CaptureYuyuePresenter(CaptureYuyueContract.View view) {
        super(view);
        yuyueView = view;
    }

    @Override
    public void init() {
        loadChatroomMsg();
    }

    @Override
    public void startLive(int classId, String name, String topic, int remind) {
        createRoom(classId, name, topic, remind);
    }

    @Override
    public void reserveLive(int classId, String name, String topic, int remind, String appointTime) {
        // Checks run in order and only the first failure is shown. For example, with a cover
        // uploaded but an empty name, the tip is the name prompt and the topic and time are never
        // checked. A set coverUrl while uploading is still true gives the upload-in-progress tip.
        String tip = TextUtils.isEmpty(coverUrl) ? "请选择直播封面" : uploading ? "图片正在上传中" : TextUtils.isEmpty(name) ? "请填写直播间名称"
                : TextUtils.isEmpty(topic) ? "请填写直播间话题" : TextUtils.isEmpty(appointTime) ? "请选择预约时间" : null;
        if (tip != null) {
            yuyueView.showToast(tip);
            return;
        }
        // The cover is sent as the JSON of an ImageBean sized 80x80 dp, converted to this device's
        // pixels.
        ImageBean image = new ImageBean();
        image.setImage(coverUrl);
        image.setW(ConvertUtils.dp2px(80.0F));
        image.setH(ConvertUtils.dp2px(80.0F));
        yuyueView.showLoading();
        // applySchedulers puts the request on io threads, so the callbacks below touch the view on
        // the main thread.
        ApiDataSource.INSTANCE.yuyueChatroom(classId, name, GsonUtils.toJson(image), topic, remind, appointTime)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        yuyueView.dismissLoading();
                        // Shows the parent's roomInfo as it stood before the booking; the response
                        // body is not read.
                        yuyueView.showReserveState(roomInfo);
                        yuyueView.showSuccess("预约成功");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        yuyueView.dismissLoading();
                        yuyueView.showToast(msg);
                    }
                });
    }

    @Override
    public void cancelReserve() {
        yuyueView.showLoading();
        ApiDataSource.INSTANCE.removeYuyue()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        yuyueView.dismissLoading();
                        // Only success resets the booking state; on failure the screen keeps it
                        // and shows the server's message.
                        yuyueView.resetReserveState();
                        yuyueView.showSuccess("已取消预约");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        yuyueView.dismissLoading();
                        yuyueView.showToast(msg);
                    }
                });
    }
}
