// Stand-in for NIM's audio-clip OnPlayListener.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();
    void onCompletion();
    void onInterrupt();
    void onError(String error);
    void onPlaying(long curPosition);
}
