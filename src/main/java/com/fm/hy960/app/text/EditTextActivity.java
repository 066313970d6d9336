/*
 * Lets the user edit one piece of text and hands it back to the caller. A caller starts it for a
 * result with a title, the starting text and a multi-line flag, and onCreate reads these extras to
 * set up one of two modes. Multi-line mode attaches the watcher, shows a count against 300
 * characters and re-lays the input with a ConstraintSet. Single-line mode hides the count and
 * shows a clear button instead. Tapping save returns the text under the key "edit_text" with
 * RESULT_OK and closes the activity.
 */
package com.fm.hy960.app.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;

public class EditTextActivity extends HyBaseActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ORIGINAL = "original";
    public static final String EXTRA_TITLE = "title";
    /**
     * Limit on the trimmed text, enforced only in multi-line mode, where the watcher is attached.
     */
    public static final int MAX_LENGTH = 300;

    public EditText editText;
    public TextView textCount;
    public View cleanButton;

    /**
     * isMultiLine travels as the boolean EXTRA_TYPE extra, and the caller receives requestCode
     * back with the result in its onActivityResult.
     */
    public static void startEditActivity(Activity activity, String title, String originalText, boolean isMultiLine, int requestCode) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra(EXTRA_TYPE, isMultiLine);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ORIGINAL, originalText);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes the text before the title, the reverse of startEditActivity's order, and swaps them
     * back when delegating.
     */
    public static void startMultiLine(Activity activity, String originalText, String title, int requestCode) {
        startEditActivity(activity, title, originalText, true, requestCode);
    }

    public static void startSingleLine(Activity activity, String originalText, String title, int requestCode) {
        startEditActivity(activity, title, originalText, false, requestCode);
    }

    public final void updateCount(int count) {
        // The counter is GONE in single-line mode, so nothing is written there.
        if (textCount.getVisibility() == View.GONE) return;
        textCount.setText(count + "/" + MAX_LENGTH);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        public String content;
        public char[] temp;
        public int n;

        // Counts characters of the trimmed text; stops at MAX_LENGTH + 1
        public final void countChars() {
            n = 0;
            // Leading and trailing whitespace is not counted, and content is kept so that
            // afterTextChanged can find where the trimmed text starts.
            content = editText.getText().toString().trim();
            temp = content.toCharArray();
            for (int i = 0; i < temp.length; i++) {
                n++;
                if (n > MAX_LENGTH) {
                    break;
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countChars();
            // The overflow is removed in one pass, keeping MAX_LENGTH characters after any leading
            // whitespace. Changing the Editable here calls afterTextChanged again, where n is then 300.
            if (n > MAX_LENGTH) {
                // start is where the trimmed text begins. Example: two leading spaces followed by
                // 305 characters give start 2 and n 301, so everything from index 302 on is
                // deleted, leaving the spaces plus 300 characters.
                int start = s.toString().indexOf(content);
                s.delete(start + MAX_LENGTH, s.length());
                countChars();
            }
            // n is the trimmed length, which is at most 300 once the deletion above has run.
            updateCount(n);
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The clear button is wired to this listener only in single-line mode.
        if (i == R.id.iv_clean) {
            editText.setText("");
        } else if (i == R.id.tv_save) {
            // The text is returned as typed and untrimmed, unlike the length the counter measures.
            String text = editText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("edit_text", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        String title = "";
        String originalText = "";
        boolean isMultiLine = false;
        // Without an intent the defaults stand: empty text and single-line mode, with the title
        // view left untouched.
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            originalText = getIntent().getStringExtra(EXTRA_ORIGINAL);
            isMultiLine = getIntent().getBooleanExtra(EXTRA_TYPE, false);
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.tv_save).setOnClickListener(this);
        editText = findViewById(R.id.et_text);
        textCount = findViewById(R.id.tv_text_count);
        cleanButton = findViewById(R.id.iv_clean);
        if (isMultiLine) {
            // clone copies the layout's current constraints so that only the changes below differ,
            // and nothing takes effect until applyTo at the end of this branch.
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout rootLayout = findViewById(R.id.container);
            constraintSet.clone(rootLayout);
            editText.setSingleLine(false);
            editText.addTextChangedListener(textWatcher);
            textCount.setVisibility(View.VISIBLE);
            constraintSet.setVisibility(R.id.iv_clean, View.GONE);
            constraintSet.setDimensionRatio(R.id.v_input_bg, "375:350");
            // clear drops every constraint of the input. A height of 0 means match constraints, so
            // the box stretches from the top padding view down to the bottom padding view, between
            // the two guidelines.
            constraintSet.clear(R.id.et_text);
            constraintSet.constrainHeight(R.id.et_text, 0);
            constraintSet.connect(R.id.et_text, ConstraintSet.TOP, R.id.v_input_top_padding, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.et_text, ConstraintSet.END, R.id.gl_right, ConstraintSet.START);
            constraintSet.connect(R.id.et_text, ConstraintSet.START, R.id.gl_left, ConstraintSet.END);
            constraintSet.connect(R.id.et_text, ConstraintSet.BOTTOM, R.id.v_bottom_padding, ConstraintSet.TOP);
            editText.setGravity(Gravity.START);
            constraintSet.applyTo(rootLayout);
        } else {
            textCount.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setOnClickListener(this);
            editText.setSingleLine(true);
        }
        // In multi-line mode the watcher is already attached, so this initial text also passes
        // through afterTextChanged.
        editText.setText(originalText);
        if (!TextUtils.isEmpty(originalText)) {
            // Puts the cursor after the last character.
            editText.setSelection(originalText.length());
            updateCount(originalText.length());
        } else {
            updateCount(0);
        }
        editText.requestFocus();
    }

}
