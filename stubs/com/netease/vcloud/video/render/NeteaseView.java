// Stand-in for Netease vcloud's NeteaseView (a GL preview): an empty view; it counts the frames
// it is given and draws nothing.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NeteaseView extends View {
    public int width, height, frames;

    public NeteaseView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void init(int width, int height) { this.width = width; this.height = height; }

    public void setUseTexture() {}

    public void draw(int textureId, float[] matrix, int width, int height) { frames++; }
}
