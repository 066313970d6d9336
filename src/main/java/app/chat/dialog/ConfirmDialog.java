/*
 * A bottom-anchored dialog that shows a title with confirm and cancel buttons. Cancel always
 * dismisses the dialog. Confirm runs only the listener passed to setConfirmListener, and nothing
 * here dismisses the dialog on confirm. The listener and the title can be set before or after
 * onCreate: both are stored in fields, and initViews applies them once the views exist.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public View cancelButton;
    public View confirmButton;
    /**
     * Kept so that a listener set before the views exist can be attached in initViews.
     */
    private View.OnClickListener confirmListener;

    public Context context;
    public String title;
    public TextView titleView;

    /**
     * The window is sized like the audience list dialog: 22 dp above the bottom, screen width
     * minus 20 dp, and height taken from the measured content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout dialogLayout = (ConstraintLayout) LayoutInflater.from(AppState.getAppContext()).inflate(R.layout.finish_dialog, null);
        setContentView(dialogLayout);

        initViews(dialogLayout);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);

        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = ConvertUtils.dp2px(22.0F);
        // Requires context, which every constructor assigns.
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Width is the screen width minus a margin. For example, 1080 - 60 = 1020 pixels when
        // ConvertUtils.dp2px(20) gives 60.
        lp.width = screenWidth - ConvertUtils.dp2px(20.0F);

        View layout = dialogLayout;
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = layout.getMeasuredHeight();
        lp.alpha = 9.0f;

        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId, String title) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
    }

    public ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Before onCreate, confirmButton is still null, so the listener is only stored and initViews
     * attaches it. After onCreate, it is attached at once.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    public void initViews(ConstraintLayout layout) {
        confirmButton = layout.findViewById(R.id.queding_btn);
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        cancelButton = layout.findViewById(R.id.quxiao_btn);
        titleView = layout.findViewById(R.id.title);
        // The title comes from the three-argument constructor or an earlier setTitleText call.
        // With the other constructors it stays null.
        titleView.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
            }
        });
    }

    /**
     * Safe to call at any time: the view is updated only once initViews has found it.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null){
            titleView.setText(title);
        }
    }
}
