// Stand-in for the Netease transcoding SDK's RecordCallback (camera/record events), beside its copied classes in src/main/java.
package com.netease.transcoding.record;

interface RecordCallback {
    void onError(String errMsg);
    void onCameraSwitched(boolean isFrontCamera);
    void onStarted();
}
