/*
 * The two arrays run in parallel: one index gives a gift's name and its icon. An entry added to
 * one array must go at the same position in the other.
 */
package app.chat.message;

import com.fm.hy960.R;

/** The built-in gifts' names and icons, in GiftType order. */
public class GiftConfig {
    public static final String[] giftNames = {"玫瑰", "巧克力", "小熊", "冰淇淋"};
    public static final int[] giftIconIds = {R.drawable.live_gift_rose, R.drawable.live_gift_chocolate, R.drawable.live_gift_bear, R.drawable.live_gift_icecream};
}
