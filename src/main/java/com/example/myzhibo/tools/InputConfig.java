/*
 * Three flags that turn the emoji, voice and more inputs on or off; Serializable so the whole set
 * can be carried in an Intent or Bundle.
 */
package com.example.myzhibo.tools;

import java.io.Serializable;

/** Which extra inputs the text input screen offers. */
public class InputConfig implements Serializable {
    public boolean isEmojiEnabled;
    public boolean isVoiceEnabled;
    public boolean isMoreEnabled;

    public InputConfig(boolean isEmojiEnabled, boolean isVoiceEnabled, boolean isMoreEnabled) {
        this.isEmojiEnabled = isEmojiEnabled;
        this.isVoiceEnabled = isVoiceEnabled;
        this.isMoreEnabled = isMoreEnabled;
    }
}
