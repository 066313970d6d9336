/*
 * Hosts the live-room list as this activity's whole content. start() launches it from any context,
 * and onCreate places a LiveListFragment built from a live-type tab into the content view.
 */
package com.fm.hy960.wky.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.app.home.live.LiveListFragment;
import com.fm.hy960.bean.TabBean;

/** Dev screen: the live rooms now on air, each entered as audience the app's usual way. */
public class EnterAudienceActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, EnterAudienceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            TabBean tab = new TabBean();
            tab.name = "直播";
            tab.type = "live";
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, LiveListFragment.newInstance(tab)).commit();
        }
    }
}
