// Stand-in for Netease vcloud's VideoEffectFactory.
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {
    public static VideoEffect getVCloudEffect() { return new VideoEffect(); }
}
