/*
 * Helpers for the home-area tests: reading the visible texts of a view tree, hosting a fragment in
 * a bare activity, and making a pull-to-refresh layout close instantly.
 */
package com.fm.hy960.app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows, for the home-area tests. */
public final class Screens {
    /** The texts of every shown TextView under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree. A TextView
        // with empty text adds nothing.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Pull-to-refresh header moves finish at once (its scroll animation never ends on a paused clock). */
    public static void instant(in.srain.cube.views.ptr.PtrFrameLayout ptr) {
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
    }

    /** Hosts a fragment in a plain activity, as a tab of the main screen is hosted. */
    public static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }
}
