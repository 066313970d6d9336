/*
 * A plain SurfaceView; its only constructor takes an AttributeSet, as layout XML inflation needs.
 */
package com.example.myzhibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface the room's pull stream is shown on. */
public class NEVideoView extends SurfaceView {
    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
