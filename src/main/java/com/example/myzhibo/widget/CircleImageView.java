/*
 * Only re-exposes the library's round image view; the Context-and-AttributeSet constructor is the
 * one layout inflation uses, the other serves code.
 */
package com.example.myzhibo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The round avatar view, under the module's name. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
