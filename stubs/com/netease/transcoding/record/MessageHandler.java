// Stand-in for the Netease transcoding SDK's MessageHandler: the app's receiver of recorder messages.
package com.netease.transcoding.record;

public interface MessageHandler {
    void handleMessage(int what, Object obj);
}
