// Stand-in for Netease vcloud's VideoEffect (GL beauty/filters): keeps the settings and passes
// textures through unchanged.
package com.netease.vcloud.video.effect;

import android.content.Context;

public class VideoEffect {
    public enum FilterType { none }

    public float filterLevel;
    public int beautyLevel;
    public FilterType filterType = FilterType.none;

    public void init(Context context, boolean useFilter, boolean useBuffer) {}

    public int filterTexture(int textureId, int width, int height) { return textureId; }

    public void setFilterLevel(float level) { filterLevel = level; }

    public void setBeautyLevel(int level) { beautyLevel = level; }

    public void setFilterType(FilterType type) { filterType = type; }

    public void unInit() {}
}
