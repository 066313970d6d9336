/*
 * Two screen helpers: one decides whether a RecyclerView is scrolled to its very top, and the
 * other hides the soft keyboard when a touch lands outside an EditText. isAtTop first requires the
 * first child to sit flush at the top, then asks the layout manager whether adapter position 0 is
 * showing. Once children exist, any layout manager other than linear or staggered grid gives
 * false.
 */
package app.media4;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ViewUtils {

    /**
     * recyclerView是否已经在顶部
     */
    public static boolean isAtTop(RecyclerView recyclerView) {
        // With no children laid out, the list counts as being at the top.
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        // 检查是否已经滚动到最顶部
        View topView = recyclerView.getChildAt(0);
        // Any offset of the first child, such as being scrolled up by 10 px, means not at the top,
        // whatever its adapter position.
        if (topView.getTop() != 0) { // if the top view's top < 0 , it means the top view is not entirely displayed
            return false;
        }

        // check if the top view is the first one.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Position 0 must be completely visible. A result of -1 means no item is completely
            // visible yet, so the check falls back to the first partly visible item.
            int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition == 0) { //the top view is the first one
                return true;
            } else if (firstVisibleItemPosition == -1) { //the RecyclerView does not layout children completely
                int fvPos = linearLayoutManager.findFirstVisibleItemPosition();
                if (fvPos == 0) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its first visible position, and a span at 0 means the top. If
            // every span reports -1, the positions are queried once more and checked again for 0.
            int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            boolean isNeedContinueCheck = true; //the every position is -1 when RecyclerView does not layout children completely
            for (int i = 0; i < firstVisibleItemPositions.length; i++) {
                if (firstVisibleItemPositions[i] == 0) {
                    return true;
                }
                if (firstVisibleItemPositions[i] != -1) {
                    isNeedContinueCheck = false;
                }
            }
            if (isNeedContinueCheck) {
                firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                for (int i = 0; i < firstVisibleItemPositions.length; i++) {
                    if (firstVisibleItemPositions[i] == 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 点击空白区域隐藏软键盘
     */
    public static void hideKeyboardOutside(MotionEvent event, View view, Activity activity) {
        try {
            // Acts only when the given view is an EditText; for null or any other view, nothing
            // happens.
            if (view != null && view instanceof EditText) {
                // Gets the EditText's position in window coordinates so its bounds can be compared
                // with the touch point.
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + view.getHeight(),
                        right = left
                                + view.getWidth();
                // A touch outside these bounds hides the keyboard; a touch inside leaves it open.
                if ((event.getRawX() < left)
                        || (event.getRawX() > right)
                        || (event.getY() < top)
                        || (event.getRawY() > bottom)) {
                    // 隐藏软键盘

                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
