/*
 * Edit text that, each time a keyboard connects, rewrites the editor options so the Enter key
 * carries an editor action, done in most cases, rather than being marked as having none.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class ActionEditText extends AppCompatEditText {
    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // Replace the existing action with "done"
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // The test is bitwise, so any action sharing a bit with IME_ACTION_DONE qualifies, not
        // only DONE itself; unspecified and none keep their value.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the extracted action bits zeroes the action field, then OR writes DONE; ^
            // binds tighter than |, so no parentheses are needed.
            outAttrs.imeOptions = outAttrs.imeOptions ^ imeActions | EditorInfo.IME_ACTION_DONE;
        }
        // Clear the flag
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return ic;
    }
}
