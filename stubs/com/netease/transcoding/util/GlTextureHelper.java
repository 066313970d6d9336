// Stand-in for Netease transcoding's GlTextureHelper (an offscreen GL context): holds the size only.
package com.netease.transcoding.util;

public class GlTextureHelper {
    public int width, height;

    public static GlTextureHelper create() { return new GlTextureHelper(); }

    public void init(int width, int height) { this.width = width; this.height = height; }

    public void makeCurrent() {}

    public void release() {}
}
