/*
 * Re-exports resources of the generated R class of com.fm.hy960 as static int constants, grouped
 * by kind into four nested holder classes. A layout, id, drawable or color renamed or removed in
 * the app's resources then fails to compile here rather than at each list view that uses it.
 */
package com.example.myzhibo;

import com.fm.hy960.R;

/** The live module's resources as its list views name them. */
public final class AppResources {
    public static final class Layouts {
        public static final int giftItem = R.layout.live_gift_grid_item;
        public static final int messageItem = R.layout.live_message_item;
    }

    /**
     * Keys are the names the list views use, and several differ from the resource ids behind them:
     * giftIcon resolves to giftImage, giftCount to giftMoney, messageStatus to iv_role. Search by
     * the resource id when renaming a view in a layout.
     */
    public static final class Ids {
        public static final int giftName = R.id.giftName;
        public static final int giftIcon = R.id.giftImage;
        public static final int giftCount = R.id.giftMoney;
        public static final int messageContent = R.id.tv_message;
        public static final int messageNick = R.id.tv_nick;
        public static final int messageStatus = R.id.iv_role;
    }

    public static final class Drawables {
        public static final int admin_badge = R.drawable.live_admin_badge;
        public static final int creator_badge = R.drawable.live_creator_badge;
        public static final int messageIcon = R.drawable.live_message_icon;
    }

    public static final class Colors {
        public static final int sender_nick = R.color.live_sender_nick;
    }
}
