// Stand-in for Amap's Inputtips (a cloud search): answers from the tips the start or a test gave
// with setTips (those whose name or address holds the keyword, code 1000); without any, code 1802.
package com.amap.api.services.help;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static List<Tip> known;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener { void onGetInputtips(List<Tip> tips, int rCode); }

    public static void setTips(List<Tip> tips) { known = tips; }

    public Inputtips(Context context, InputtipsQuery query) { this.query = query; }

    public void setInputtipsListener(InputtipsListener l) { listener = l; }

    /**
     * This answers by calling the listener before returning, on the caller's thread, and the
     * query's city is never used, unlike Amap, which searches over the network and calls back
     * later.
     */
    public void requestInputtipsAsyn() {
        List<Tip> found = new ArrayList<>();
        if (known != null) for (Tip t : known)
            if (contains(t.getName()) || contains(t.getAddress())) found.add(t);
        if (listener != null) listener.onGetInputtips(found, known == null ? 1802 : 1000);
    }

    private boolean contains(String s) { return s != null && s.contains(query.keyword); }
}
