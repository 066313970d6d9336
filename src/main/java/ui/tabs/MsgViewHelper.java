package ui.tabs;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

/**
 * Both setters do nothing for a null view. Their casts assume the MsgView's layout params are
 * RelativeLayout.LayoutParams.
 */
public class MsgViewHelper {
    /**
     * 设置MsgView的宽高
     *
     * @param msgView MsgView
     * @param size    设置大小的size
     */
    public static void setMsgSize(MsgView msgView, int size) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        params.width = size;
        params.height = size;
        msgView.setLayoutParams(params);
    }

    /**
     * @param msgView MsgView
     * @param count 设置显示的数量
     */
    public static void setMsgCount(MsgView msgView, int count) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics metrics = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // Zero or a negative count shows a bare dot with no text and no stroke, 5dp square. For
        // example, at density 2 that is 10px.
        if (count <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            params.width = (int) (5 * metrics.density);
            params.height = (int) (5 * metrics.density);
            msgView.setLayoutParams(params);
        } else {
            params.height = (int) (18 * metrics.density);
            // 1 to 9 gets an 18dp square. 10 to 99 and anything larger keep the 18dp height but
            // wrap the width, with 6dp padding on each side. Above 99 the text reads "99+".
            if (count > 0 && count < 10) {//单位数
                params.width = (int) (18 * metrics.density);
                msgView.setText(count + "");
            } else if ((count > 9) && (count < 100)) {//双位数
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                msgView.setText(count + "");
            } else {//超过两位数--99
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(params);
        }
    }
}
