/*
 * Reads a four-digit teen-mode password from four one-character boxes. Depending on the launch
 * extras it checks the password, uses it to turn teen mode off, or stores it to turn teen mode on.
 * Text watchers move focus forward and key listeners move it back on delete, and every digit
 * entered calls submitPassword, which acts only once all four boxes are filled. On success it
 * returns to WelcomeActivity, passing whether this was a check, and closes. Messages appear in an
 * on-screen text view, not a system toast.
 */
package com.fm.hy960.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.welcome.WelcomeActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

public class TeenModeSetActivity extends HyBaseActivity {

    public final String TAG = "TeenModeSetActivity";

    public TextView titleView, infoView, toastView;
    public EditText firstDigit;
    public EditText secondDigit;
    public EditText thirdDigit;
    public EditText fourthDigit;

    /**
     * Both come from the launch extras; checkMode wins when both are true, in initData and in
     * submitPassword alike.
     */
    public boolean closeMode = false;
    public boolean checkMode = false;

    /**
     * Starts this screen from another HyBaseActivity; closeTeen asks for the stored password to
     * turn teen mode off, check asks for it only to pass, and both false set a new password.
     */
    public static void launch(HyBaseActivity activity, boolean closeTeen, boolean check) {
        Intent intent = new Intent(activity, TeenModeSetActivity.class);
        intent.putExtra("closeTeenMode", closeTeen);
        intent.putExtra("checkTeenMode", check);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_mode_set);
        // Missing extras default to false, which selects the set-new-password flow.
        closeMode = getIntent().getBooleanExtra("closeTeenMode", false);
        checkMode = getIntent().getBooleanExtra("checkTeenMode", false);
        titleView = findViewById(R.id.teenModePwdTitle);
        infoView = findViewById(R.id.teenModePwdInfo);
        toastView = findViewById(R.id.toastMsg);
        firstDigit = findViewById(R.id.passwordEd1);
        secondDigit = findViewById(R.id.passwordEd2);
        thirdDigit = findViewById(R.id.passwordEd3);
        fourthDigit = findViewById(R.id.passwordEd4);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        initData();
        bindDigitWatchers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start puts focus on the first box and asks for the keyboard 100 ms later.
        firstDigit.requestFocus();
        showKeyboard();
    }

    /**
     * Picks title and info text by mode, testing check first; check and close share the title and
     * differ only in the info line.
     */
    public final void initData() {
        if (checkMode) {
            titleView.setText(getResources().getString(R.string.activity_teen_mode_check_pwd_info1));
            infoView.setText(getResources().getString(R.string.activity_teen_mode_check_pwd_info3));
        } else if (closeMode) {
            titleView.setText(getResources().getString(R.string.activity_teen_mode_check_pwd_info1));
            infoView.setText(getResources().getString(R.string.activity_teen_mode_check_pwd_info2));
        } else {
            titleView.setText(getResources().getString(R.string.activity_teen_mode_set_info1));
            infoView.setText(getResources().getString(R.string.activity_teen_mode_set_info2));
        }
    }

    public final void bindDigitWatchers() {
        firstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character moves focus to the next box and tries to submit; emptying the
                // box (length 0) does nothing here.
                if (s.length() == 1) {
                    secondDigit.requestFocus();
                    submitPassword();
                }
            }
        });
        secondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    thirdDigit.requestFocus();
                    submitPassword();
                }
            }
        });
        thirdDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    fourthDigit.requestFocus();
                    submitPassword();
                }
            }
        });
        fourthDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box: one character only submits, and emptying it sends
                // focus back to the third box.
                if (s.length() == 1) {
                    submitPassword();
                } else if (s.length() == 0) {
                    thirdDigit.requestFocus();
                }
            }
        });
        fourthDigit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key up of a press acts here; key down is consumed without action. On a
                // filled box, up clears it and the watcher moves focus back. Returning true
                // consumes the event.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL: {
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        if (TextUtils.isEmpty(fourthDigit.getText().toString())) {
                            thirdDigit.requestFocus();
                        } else {
                            fourthDigit.setText("");
                            showToast("");
                        }
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        thirdDigit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on every delete key event: a filled box and the message are cleared, while
                // an empty box passes focus to the second box. Returning true keeps the EditText
                // from handling delete itself.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL: {
                        if (TextUtils.isEmpty(thirdDigit.getText().toString())) {
                            secondDigit.requestFocus();
                        } else {
                            thirdDigit.setText("");
                            showToast("");
                        }
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        secondDigit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same as the third box, one step back: an empty box passes focus to the first.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL: {
                        if (TextUtils.isEmpty(secondDigit.getText().toString())) {
                            firstDigit.requestFocus();
                        } else {
                            secondDigit.setText("");
                            showToast("");
                        }
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        firstDigit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first box has no previous box, so delete only clears it and the message.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL: {
                        firstDigit.setText("");
                        showToast("");
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called from each digit watcher, so it returns through the else branch until all four boxes
     * hold text; an incomplete entry just clears the message.
     */
    public final void submitPassword() {
        if (!TextUtils.isEmpty(firstDigit.getText().toString()) && !TextUtils.isEmpty(secondDigit.getText().toString()) &&
                !TextUtils.isEmpty(thirdDigit.getText().toString()) && !TextUtils.isEmpty(fourthDigit.getText().toString())) {
            // Boxes are joined in order, e.g. 1, 2, 3, 4 gives "1234".
            String pwd = firstDigit.getText().toString() + secondDigit.getText().toString() + thirdDigit.getText().toString() + fourthDigit.getText().toString();
            if (checkMode) {
                Log.d(TAG, "isCheckTeenMode");
                PreferenceLocalDataSource preferenceLocalDataSource = PreferenceLocalDataSource.INSTANCE;
                // A mismatch shows the wrong-password message and keeps the screen open with the
                // digits in place.
                if (!pwd.equals(preferenceLocalDataSource.getTeenPwd())) {
                    showToast("密码错误");
                    return;
                }
            } else if (closeMode) {
                PreferenceLocalDataSource preferenceLocalDataSource = PreferenceLocalDataSource.INSTANCE;
                if (!pwd.equals(preferenceLocalDataSource.getTeenPwd())) {
                    showToast("密码错误");
                    return;
                }
                // A match turns teen mode off and stores an empty password.
                preferenceLocalDataSource.setTeenMode(false);
                preferenceLocalDataSource.setTeenPwd("");
                showToast("已关闭青少年模式");
            } else {
                PreferenceLocalDataSource preferenceLocalDataSource = PreferenceLocalDataSource.INSTANCE;
                // The set flow turns teen mode on and stores the entered digits as its password.
                preferenceLocalDataSource.setTeenMode(true);
                preferenceLocalDataSource.setTeenPwd(pwd);
                showToast("已开启青少年模式");
            }
            Intent intent = new Intent(TeenModeSetActivity.this, WelcomeActivity.class);
            // Tells WelcomeActivity whether this was the check flow; it is false for both close
            // and set.
            intent.putExtra("checkTeenModeLogin", checkMode);
            // With CLEAR_TOP and SINGLE_TOP, if a WelcomeActivity is already in the task, the
            // activities above it are removed and that instance gets the intent in onNewIntent
            // instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            showToast("");
        }
    }

    /**
     * Posts to the message view's queue rather than setting the text at once; an empty string
     * clears the message.
     */
    public final void showToast(String text) {
        toastView.post(new Runnable() {
            @Override
            public void run() {
                toastView.setText(text);
            }
        });
    }

    /**
     * Shows the soft keyboard for firstDigit; showKeyboard posts it.
     */
    public Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(firstDigit, 0); //显示键盘
        }
    };

    /**
     * Hides the soft keyboard using firstDigit's window token.
     */
    public Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(firstDigit.getWindowToken(), 0);
        }
    };

    /**
     * Drops focus from the first box, then posts the hide task with zero delay so it runs after
     * the current message on the view's queue.
     */
    public void hideKeyboard() {
        firstDigit.clearFocus();
        firstDigit.postDelayed(hideKeyboardTask, 0);
    }

    public void showKeyboard() {
        // The 100 ms delay runs the show request after onStart has returned and focus was
        // requested.
        firstDigit.postDelayed(showKeyboardTask, 100);
    }

}
