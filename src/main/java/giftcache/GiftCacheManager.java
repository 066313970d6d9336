/*
 * Keeps an in-memory list of gifts per room id in one shared instance. addGift appends, getGifts
 * returns the stored list itself, and clear drops every room.
 */
package giftcache;

import com.fm.hy960.bean.GiftCacheBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gifts received in each room while it is open (the anchor's income panel reads them). */
public class GiftCacheManager {
    private static final GiftCacheManager INSTANCE = new GiftCacheManager();
    private final Map<String, List<GiftCacheBean>> gifts = new HashMap<>();

    public static GiftCacheManager getInstance() {
        return INSTANCE;
    }

    public void addGift(String roomId, GiftCacheBean gift) {
        gifts.computeIfAbsent(roomId, k -> new ArrayList<>()).add(gift);
    }

    public List<GiftCacheBean> getGifts(String roomId) {
        // For an unknown room this creates and stores an empty list, so the caller holds the same
        // list that later addGift calls fill.
        return gifts.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    public void clear() {
        gifts.clear();
    }
}
