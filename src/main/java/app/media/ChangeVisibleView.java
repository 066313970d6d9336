/*
 * A zero-sized view placed in the activity's content root that turns window visibility changes
 * into onShown and onHidden callbacks.
 */
package app.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** An empty view put on the screen that says when the screen is shown or hidden. */
public class ChangeVisibleView extends View {
    public interface ChangeVisibleListener {
        void onShown();

        void onHidden();
    }

    private ChangeVisibleListener listener;

    /**
     * The view is added with width and height 0, so it takes no space while still following its
     * window's visibility.
     */
    public ChangeVisibleView(Activity activity) {
        super(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, 0, 0);
    }

    public void setChangeVisibleListener(ChangeVisibleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            if (visibility == VISIBLE) {
                listener.onShown();
            } else {
                listener.onHidden();
            }
        }
    }
}
