/*
 * Defines the player screen's MVP contract as two nested interfaces. PlayerPresenter receives user
 * actions such as playback control, seeking, gifting, buying, following, sharing and ad reporting.
 * PlayerView receives the results to display, such as play state, track and program info,
 * comments, ads, counters, progress and orders. Both extend the project's base MVP types, so a
 * screen pairs one implementation of each.
 */
package com.fm.hy960.app.player;

import android.app.Activity;
import android.content.Context;

import com.fm.hy960.bean.AdBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.PlayerProgramBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class PlayerContract {
    public interface PlayerPresenter extends BasePresenter {
        void playMusic(MusicBean bean);

        void seekTo(long position);

        void pausePlay();

        void showShareMenu(Context context);

        void sendGift(GiftBean gift);

        void openPlayList(Context context);

        void nextMusic();

        void buyAlbum();

        void checkLogin();

        void reportAdClick(long adId);

        void loadAds();

        void follow(long userId);

        void openOrder(Context context);

        void reloadData();

        void reportError(String msg);

        void refreshPlayer();

        void togglePlay();

        PlayerProgramBean getProgram();

        /**
         * SHARE_MEDIA is the Umeng social SDK's enum of share targets, so the caller chooses the
         * platform. The Activity is passed in along with it.
         */
        void shareTo(Activity activity, SHARE_MEDIA shareMedia);
    }

    public interface PlayerView extends BaseView {

        void showMessage(String message);

        void payOrder(String orderInfo);

        void setPlayState(boolean isPlaying);

        void setPlayInfo(MusicBean bean);

        void showComments(List<CommentBean> comments, boolean refresh);

        void showAds(List<AdBean> list);

        void updateCounts(int comment, int like, boolean liked);

        void showProgram(PlayerProgramBean program);

        void updateProgress(long position, long duration);

        void showMusic(MusicBean bean);

        void showOrder(OrderBean orderBean);

        void hideLoading();
    }
}
