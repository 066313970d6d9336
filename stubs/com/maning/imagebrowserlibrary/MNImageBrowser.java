// Stand-in for MNImageBrowser: a full-screen dialog paging through the images with the given
// engine, a "n/total" indicator, tap to close and the long-press listener.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import java.util.ArrayList;

public class MNImageBrowser {
    private final Context context;
    private ArrayList<String> images = new ArrayList<>();
    private int position;
    private boolean indicatorHide;
    private ImageEngine engine;
    private OnLongClickListener longClick;
    private View shade;

    private MNImageBrowser(Context context) { this.context = context; }

    public static MNImageBrowser with(Context context) { return new MNImageBrowser(context); }

    /**
     * The transform, indicator-type, orientation, full-screen and pull-down options are accepted
     * and ignored, so this stub always has one fixed look, unlike MNImageBrowser, which applies
     * them.
     */
    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType t) { return this; }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType t) { return this; }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType t) { return this; }

    public MNImageBrowser setIndicatorHide(boolean b) { indicatorHide = b; return this; }

    public MNImageBrowser setCustomShadeView(View v) { shade = v; return this; }

    public MNImageBrowser setCurrentPosition(int p) { position = p; return this; }

    public MNImageBrowser setImageEngine(ImageEngine e) { engine = e; return this; }

    public MNImageBrowser setImageList(ArrayList<String> list) { images = list; return this; }

    public MNImageBrowser setFullScreenMode(boolean b) { return this; }

    public MNImageBrowser setOpenPullDownGestureEffect(boolean b) { return this; }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener l) { longClick = l; return this; }

    /**
     * This shows a dialog and never uses the view passed in, unlike MNImageBrowser, which opens
     * its own browser activity.
     */
    public void show(View from) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(indicatorHide ? View.GONE : View.VISIBLE);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return images.size(); }

            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }

            @Override public Object instantiateItem(ViewGroup c, int i) {
                ImageView iv = new ImageView(context);
                if (engine != null) engine.loadImage(context, images.get(i), iv);
                iv.setOnClickListener(v -> dialog.dismiss());
                iv.setOnLongClickListener(v -> {
                    if (longClick != null && context instanceof FragmentActivity) longClick.onLongClick((FragmentActivity) context, iv, i, images.get(i));
                    return true;
                });
                c.addView(iv);
                return iv;
            }

            @Override public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int i) { indicator.setText((i + 1) + "/" + images.size()); }
        });
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + images.size());
        root.addView(pager);
        if (shade != null) root.addView(shade);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }
}
