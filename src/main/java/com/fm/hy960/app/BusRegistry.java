/*
 * Registers every bus subscriber by reflection into the BusUtils singleton, using the table below.
 * register parses each row, skips classes absent from the build and hands the rest to BusUtils'
 * private registration method, once per process.
 */
package com.fm.hy960.app;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;

/**
 * utilcode's BusUtils delivers a post only to the @BusUtils.Bus methods its Gradle plugin lists for it at build
 * time. There is no such plugin here, so the app lists them: one row per method of the tree (tag, class,
 * method, parameter type; all on the main thread), registered once at start. Rows whose class is not
 * built are skipped.
 */
public final class BusRegistry {
    /**
     * Rows are single-space separated: tag, class relative to com.fm.hy960, method, and an
     * optional parameter type. A tag may appear in many rows, one per subscriber, as
     * play_meta_change does.
     */
    private static final String[] BUSES = {
            "updatetxt app.audiocut.WAudioCutActivity updateTxt",
            "login_change app.base.BaseHomeListFragment loginChange",
            "play_state_change app.base.HyBaseActivity setPlayState boolean",
            "follow_list_show app.community.CommunityFragment followShow",
            "login_change app.community.CommunityFragment setAdd",
            "publish_success app.community.CommunityFragment showMyFollowList",
            "user_follow app.community.CommunityFragment joinChange bean.BaseUserInfoBean",
            "user_follow app.community.CommunityListFragment joinChange bean.BaseUserInfoBean",
            "mark_select app.ebook.EbookActivity markSelected bean.EbookMarkBean",
            "is_refresh app.gongzuotai.bgmusic.BgMusicActivity refreshList",
            "isSet app.gongzuotai.profit.MyProfitActivity IsSet java.lang.String",
            "bus_add_program app.gongzuotai.program.AddProgramActivity getfenleitype bean.TabBean",
            "get_program app.gongzuotai.upload.UploadActivity getProGram bean.ProGramBean",
            "play_meta_change app.guide.item.ItemFragment checkState bean.MusicBean",
            "city_info app.home.HomeFragment location bean.spot.CityInfoBean",
            "local_selected app.home.guide.SpotFragment location bean.spot.CitySection",
            "local_change app.home.guide.SpotFragment locationChange",
            "weixin_login app.login.LoginActivity wechatCallBack java.lang.String",
            "login_change app.mine.MineFragment setUserInfo",
            "record_list_chage app.mine.MyRecordActivity setRecordList",
            "play_meta_change app.news.NewsDetailActivity setPlayInfo bean.MusicBean",
            "play_meta_change app.player.PlayListFragment checkState bean.MusicBean",
            "sort_change app.player.PlayListFragment resetList",
            "play_meta_change app.player.PlayerActivity setPlayInfo bean.MusicBean",
            "play_show_ad app.player.PlayerActivity showAd bean.AudioAdBean",
            "giftSet app.player.PlayerActivity sendGift bean.GiftBean",
            "bus_all_search_type app.search.SearchResultFragment fragmentMove int",
            "zhuxiao app.shezhi.ShezhiActivity loginOut",
            "local_change app.spot.CityActivity setCityInfo",
            "play_meta_change app.spot.SpotInfoFragment setPlayInfo bean.MusicBean",
            "play_state_change app.spot.SpotInfoFragment setPlayState boolean",
            "speed_change app.spot.SpotInfoFragment setSpeed float",
            "play_meta_change app.spot.SpotPlayListFragment checkState bean.MusicBean",
            "sort_change app.spot.SpotPlayListFragment resetList",
            "play_meta_change app.spot.SpotPlayerActivity setPlayInfo bean.MusicBean",
            "speed_change app.spot.SpotPlayerActivity setSpeed float",
            "play_meta_change app.spot.column.SoundListFragment setPlayInfo bean.MusicBean",
            "spot_create_success app.spot.publish.UserSpotActivity uploadDone",
            "work_subscribe app.subscribe.MySubscribeWorkFragment subscribeChange",
            "giftSet app.user.detail.UserDetailActivity sendGift bean.GiftBean",
            "play_meta_change app.work.item.ItemFragment checkState bean.MusicBean",
            "circle_apply widget.CircleApplyLayout joinChange bean.BaseCircleBean",
            "circle_record_state_change widget.CircleRecordPlayerView playStateChange",
            "play_state_change widget.NewsPlayLayout stateChange boolean",
            "play_meta_change widget.NewsPlayLayout checkState bean.MusicBean",
            "comment_praise widget.PraiseCommentLayout setIsPraise bean.CommentBean",
            "post_praise widget.PraiseCommunityLayout setIsPraise bean.BasePostBean",
            "music_init_done widget.spot.MainPlayer setMusicInitDone",
            "spot_init_done widget.spot.MainPlayer setSpotInitDone",
            "play_meta_change widget.spot.MainPlayer setPlayInfo bean.MusicBean",
            "play_state_change widget.spot.MainPlayer setPlayState boolean",
            "play_meta_change widget.spot.SpotPlayer setPlayInfo bean.MusicBean",
            "play_state_change widget.spot.SpotPlayer setPlayState boolean",
            "djSet wky.dialog.AudiceGiftListDialog DjSet bean.GiftBean",
            "isGuanzhu wky.ui.LiveRoomActivity refreshFollow",
            "giftSet wky.ui.LiveRoomActivity sendGift bean.GiftBean",
    };
    /**
     * Set before any reflection, so a failed first attempt throws once and later calls return
     * without retrying.
     */
    private static boolean registered;

    /**
     * synchronized so two early callers cannot both pass the registered check and register every
     * row twice.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        try {
            // Looked up by its exact parameter list; if this private signature differs, lookup
            // throws NoSuchMethodException and register throws IllegalStateException.
            Method add = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class, String.class,
                    String.class, String.class, boolean.class, String.class, int.class);
            add.setAccessible(true);
            Method instance = BusUtils.class.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            // getInstance is static, so it is invoked with a null receiver.
            Object bus = instance.invoke(null);
            for (String row : BUSES) {
                // split(" ") needs exactly one space between fields; a doubled space would create
                // an empty field and shift the rest.
                String[] r = row.split(" ");
                String cls = "com.fm.hy960." + r[1];
                // Types starting with bean. get the app package; others such as boolean, float or
                // java.lang.String stay as written, and a three-field row gives an empty type for
                // a method without a parameter. Example: "user_follow
                // app.community.CommunityListFragment joinChange bean.BaseUserInfoBean" gives
                // class com.fm.hy960.app.community.CommunityListFragment and type
                // com.fm.hy960.bean.BaseUserInfoBean.
                String type = r.length < 4 ? "" : r[3].startsWith("bean.") ? "com.fm.hy960." + r[3] : r[3];
                try {
                    // initialize is false, so checking for the class does not run its static
                    // initializers.
                    Class.forName(cls, false, BusRegistry.class.getClassLoader());
                } catch (ClassNotFoundException notBuilt) {
                    // A class name typed wrongly in a row is skipped silently too, so that method
                    // never receives posts.
                    continue;
                }
                // The fixed arguments are an empty fifth string, false, "MAIN" for the main thread
                // and 0, the same for every row.
                add.invoke(bus, r[0], cls, r[2], type, "", false, "MAIN", 0);
            }
        } catch (ReflectiveOperationException e) {
            // Covers both lookup failures and errors thrown while registering a row.
            throw new IllegalStateException(e);
        }
    }
}
