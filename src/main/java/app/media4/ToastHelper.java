/*
 * Shows a custom toast built from one inflated layout that holds an icon and a message.
 * showResultToast fills both views, picks the icon from the success flag, and shows the toast
 * centered and short through the utility library's default toast maker. The other two methods
 * inflate the same layout but set only one of its views.
 */
package app.media4;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fm.hy960.R;

/**
 * 图标加文字的自定义Toast
 */
public class ToastHelper {

    public static void showResultToast(Context context, Boolean isSuccess, String message) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with no parent because the view is handed to the toast rather
        // than attached to a view tree.
        View settingView = layoutInflater.inflate(R.layout.image_message_toals, null);
        ImageView toas_image = (ImageView) settingView.findViewById(R.id.image);
        TextView toas_message = (TextView) settingView.findViewById(R.id.message);
        // isSuccess is a Boolean that is unboxed here, so passing null throws a
        // NullPointerException.
        if (isSuccess) {
            toas_image.setImageResource(R.drawable.icon_dycg);
        } else {
            toas_image.setImageResource(R.drawable.icon_ddsh);
        }
        toas_message.setText(message);
        // Gravity and duration are set before show() so that this toast appears centered and for
        // the short duration.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.getDefaultMaker().setDurationIsLong(false);
        ToastUtils.getDefaultMaker().show(settingView);
    }

    public static void showIconToast(Context context, int iconRs, Boolean isSuccess) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View settingView = layoutInflater.inflate(R.layout.image_message_toals, null);
        ImageView toas_image = (ImageView) settingView.findViewById(R.id.image);
        toas_image.setImageResource(iconRs);
    }

    public static void showMessageToast(Context context, String message, Boolean isSuccess) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View settingView = layoutInflater.inflate(R.layout.image_message_toals, null);
        TextView toas_message = (TextView) settingView.findViewById(R.id.message);
        toas_message.setText(message);
    }
}
