/*
 * Hosts one user's content list on a titled screen and picks the list fragment from the list_type
 * extra. start packs the user id and the type. onCreate maps "live" to UserLiveListFragment,
 * "proCollection" and "subscribe" to UserWorkListFragment with that type, and anything else to
 * CircleFragment, setting the matching title each time.
 */
package com.fm.hy960.app.user.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.base.HyBaseActivity;

public class UserContentListActivity extends HyBaseActivity {
    /**
     * listType selects the list; an empty or unknown value ends up as the circle list.
     */
    public static void start(Context context, long userId,
                             String listType) {
        Intent intent = new Intent(context, UserContentListActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("list_type", listType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorts_detail);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        TextView titleView = findViewById(R.id.tv_title);
        // Without a list_type extra the screen closes at once; with it, a missing user id falls
        // back to 0.
        if (getIntent() != null && getIntent().hasExtra("list_type")) {
            String listType = getIntent().getStringExtra("list_type");
            long userId = getIntent().getLongExtra("user_id", 0);
            // Also covers a null extra, which the string switch below could not take.
            if (TextUtils.isEmpty(listType)) {
                listType = "circle";
            }
            BaseHomeListFragment fragment = null;
            switch (listType) {
                case "live":
                    titleView.setText(R.string.user_content_title_live);
                    fragment = UserLiveListFragment.newInstance(userId);
                    break;
                case "proCollection":
                    titleView.setText(R.string.user_content_title_pro);
                    fragment = UserWorkListFragment.newInstance(userId,
                            "proCollection");
                    break;
                case "subscribe":
                    titleView.setText(R.string.user_content_title_subscribe);
                    fragment = UserWorkListFragment.newInstance(userId,
                            "subscribe");
                    break;
                case "circle":
                default:
                    titleView.setText(R.string.user_content_title_circle);
                    fragment = CircleFragment.newInstance(userId);
                    break;
            }
            // On recreation the fragment manager restores the fragment added earlier, so a new one
            // is added only on first creation; the title is set either way.
            if (fragment != null && savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else if (fragment == null) {
                finish();
            }
        } else {
            finish();
        }
    }
}
