// Stand-in for the Netease transcoding SDK's MediaRecord parameter types.
package com.netease.transcoding.record;

import android.content.Context;

public class MediaRecord {
    public static class VideoPara {
        private final int width, height, fps, bitrate;

        public VideoPara(int width, int height, int fps, int bitrate) { this.width = width; this.height = height; this.fps = fps; this.bitrate = bitrate; }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int getFps() { return fps; }
        public int getBitrate() { return bitrate; }
    }

    public static class MediaRecordPara {
        private final String appKey;
        private final Context context;
        private final MessageHandler messageHandler;

        public MediaRecordPara(String appKey, Context context, MessageHandler messageHandler) { this.appKey = appKey; this.context = context; this.messageHandler = messageHandler; }

        public String getAppKey() { return appKey; }
        public Context getContext() { return context; }
        public MessageHandler getMessageHandler() { return messageHandler; }
    }
}
