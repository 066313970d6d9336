/*
 * A text input screen that hands what is typed to a listener given to start(). start() stores the
 * listener in a static field, then opens the screen for a result with the draft, the config and
 * the topic. send() passes the text to onSetTopic or onSendText, depending on the topic mode, and
 * then finishes. In chat mode finish() puts the current text into the result, so every way out
 * carries the draft back to the caller.
 */
package com.fm.hy960.wky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myzhibo.tools.InputConfig;
import com.fm.hy960.R;

/**
 * The room's text input: a chat message, or (topic "huati") the anchor's room topic. An empty text is refused;
 * leaving without sending hands the draft back as "EXTRA_TEXT".
 */
public class InputActivity extends AppCompatActivity {
    public interface OnInputListener {
        void onSendText(String text);

        void onSetTopic(String topic);
    }

    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    /**
     * Static so the listener given to start() reaches the new activity instance. start() must run
     * before the screen opens, and each start replaces the previous listener.
     */
    private static OnInputListener inputListener;
    private EditText input;
    private boolean isTopic;

    public static void start(Activity activity, String text, String announcement, InputConfig config, String topic, OnInputListener listener) {
        inputListener = listener;
        // In topic mode the announcement is prefilled instead of the chat draft.
        activity.startActivityForResult(new Intent(activity, InputActivity.class)
                .putExtra(EXTRA_TEXT, "huati".equals(topic) ? announcement : text)
                .putExtra("config", config)
                .putExtra("topic", topic), 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_input_activity);
        isTopic = "huati".equals(getIntent().getStringExtra("topic"));
        input = findViewById(R.id.et_input);
        input.setHint(isTopic ? "请输入直播间话题" : "说点什么吧");
        input.setText(getIntent().getStringExtra(EXTRA_TEXT));
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        String text = input.getText().toString();
        // Whitespace-only text counts as empty, but text that passes is handed on untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, isTopic ? "话题不能为空" : "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isTopic) {
            inputListener.onSetTopic(text);
        } else {
            inputListener.onSendText(text);
        }
        // Cleared before finish(), so the draft handed back after a send is an empty string.
        input.setText("");
        finish();
    }

    @Override
    public void finish() {
        // Topic mode sets no result, so the caller gets the default cancelled result.
        if (!isTopic) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, input.getText().toString()));
        }
        super.finish();
    }
}
