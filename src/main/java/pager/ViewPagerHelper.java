/*
 * setup() adds one page-change listener. After each scroll settles, it walks the pager's children
 * and turns nested scrolling on only for the page whose left edge equals the pager's scroll
 * offset, recursing through each page's view tree.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Lets a bottom sheet holding a ViewPager scroll with the page on screen: the sheet's behavior
 * looks for the first nested-scrolling view at layout, so only the shown page keeps nested
 * scrolling, and the pager is laid out again when the page changes.
 */
public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    public static void setup(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only when scrolling has settled, so pages are not toggled in the middle of a
                // swipe.
                if (state != ViewPager.SCROLL_STATE_IDLE) return;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    // A page counts as shown when its left edge equals the scroll position. For
                    // example, the second page of a 1080-px-wide pager has left 1080, and it
                    // matches when the pager is scrolled to 1080.
                    setNestedScrolling(page, page.getLeft() == pager.getScrollX());
                }
                pager.requestLayout();
            }
        });
    }

    static void setNestedScrolling(View view, boolean enabled) {
        // Only ScrollingView instances get the flag, but the walk goes on into every ViewGroup,
        // including one that is itself scrolling.
        if (view instanceof androidx.core.view.ScrollingView) ViewCompat.setNestedScrollingEnabled(view, enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setNestedScrolling(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }
}
