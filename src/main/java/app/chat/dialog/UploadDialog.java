/*
 * Shows a bottom panel with a title, two labelled choice buttons and a close button, and takes all
 * its texts from the five-argument constructor. onCreate inflates the layout and calls initViews,
 * which binds the views and writes the stored strings into them. Callers attach their own actions
 * to the two choice buttons through the setters. The setters only take effect once the views
 * exist.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;

public class UploadDialog extends Dialog {

    public View imageButton;
    public View photoButton;
    public View closeButton;
    public TextView imageText;
    public TextView photoText;
    public TextView closeText;
    public TextView titleText;
    /**
     * The title and both labels are set only by the five-argument constructor. The other
     * constructors leave them null.
     */
    public String title;
    public String imageLabel;
    public String photoLabel;
    public Context context;

    public UploadDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Before onCreate has bound the views, imageButton is null and the listener is dropped rather
     * than stored, so call this after show().
     */
    public void setImageListener(View.OnClickListener listener) {
        if (imageButton != null) {
            imageButton.setOnClickListener(listener);
        }
    }

    /**
     * Same rule as setImageListener: it has no effect before the views are bound.
     */
    public void setPhotoListener(View.OnClickListener listener) {
        if (photoButton != null) {
            photoButton.setOnClickListener(listener);
        }
    }

    public void initViews(ConstraintLayout view) {
        imageText = view.findViewById(R.id.image);
        photoText = view.findViewById(R.id.photo);
        closeText = view.findViewById(R.id.close);
        titleText = view.findViewById(R.id.title);

        imageButton = view.findViewById(R.id.image_btn);
        photoButton = view.findViewById(R.id.photo_btn);
        closeButton = view.findViewById(R.id.close_btn);

        // The texts come from the fields as they stand when onCreate runs, and a null field shows
        // as empty text.
        titleText.setText(title);
        imageText.setText(imageLabel);
        photoText.setText(photoLabel);

        // Only the close button is wired here; the two choice buttons wait for the setters.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflaterVG = LayoutInflater.from(AppState.getAppContext());

        ConstraintLayout loginLayout = (ConstraintLayout) inflaterVG.inflate(R.layout.shangchuan_dialog, null);
        setContentView(loginLayout);

        initViews(loginLayout);

        setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 新位置X坐标
        // Lifted 22 dp off the bottom edge and inset by 20 dp of width. At density 3 on a 1080 px
        // screen, that is 66 px up, 1020 px wide and 603 px tall (201 dp).
        lp.y = ConvertUtils.dp2px(22);// 新位置Y坐标
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels - ConvertUtils.dp2px(20)); // 宽度

        loginLayout.measure(0, 0);
        lp.height = ConvertUtils.dp2px(201);
        lp.alpha = 9f; // 透明度

        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Stores the strings for initViews to read. Changing the fields after onCreate does not update
     * the text already shown.
     */
    public UploadDialog(@NonNull Context context, int themeResId, String title, String imageText, String photoText) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.imageLabel = imageText;
        this.photoLabel = photoText;
    }

    /**
     * Sets context but no labels, and onCreate reads context for the window width.
     */
    public UploadDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }



}
