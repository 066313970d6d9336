/*
 * A small centered dialog for editing a name. It pre-fills an input with the current name and
 * exposes the typed text through getInputText. Cancel dismisses the dialog. Confirm runs only the
 * listener from setConfirmListener, which can be set before or after onCreate. Only the
 * three-argument constructor supplies the name, which initViews needs.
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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;

public class EditNameDialog extends Dialog {

    public View cancelButton;
    public View confirmButton;
    private View.OnClickListener confirmListener;
    public EditText nameInput;

    public Context context;
    public String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout dialogLayout = (ConstraintLayout) LayoutInflater.from(AppState.getAppContext()).inflate(R.layout.cmm_dialog, null);
        setContentView(dialogLayout);

        initViews(dialogLayout);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);

        window.setGravity(Gravity.CENTER);
        // The window has a fixed size of 260 × 145 dp, set through dp2px with 5-pixel decor
        // padding. The measured content height is not used.
        window.getDecorView().setPadding(5, 5, 5, 5);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ConvertUtils.dp2px(260.0F);

        View layout = dialogLayout;
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = ConvertUtils.dp2px(145.0F);
        lp.alpha = 9.0f;

        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public EditNameDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * name must not be null, because initViews calls name.length() to place the cursor. The other
     * constructors leave name unset.
     */
    public EditNameDialog(@NonNull Context context, int themeResId, String name) {
        super(context, themeResId);
        this.context = context;
        this.name = name;
    }

    public EditNameDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * confirmButton is assigned in initViews during onCreate. A listener set before the dialog is
     * first shown is kept and applied there.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    public void initViews(ConstraintLayout layout) {
        nameInput = layout.findViewById(R.id.newname);
        nameInput.setText(name);
        // Puts the cursor after the last character, so that typing appends to the existing name.
        nameInput.setSelection(name.length());
        cancelButton = layout.findViewById(R.id.qx_btn);
        confirmButton = layout.findViewById(R.id.qd_btn);
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameDialog.this.dismiss();
            }
        });
    }

    /**
     * Valid only after onCreate has found nameInput. Called earlier, it has no view to read.
     */
    public String getInputText() {
        return nameInput.getText().toString();
    }
}
