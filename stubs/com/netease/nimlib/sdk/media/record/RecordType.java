// Stand-in for NIM's RecordType: the clip format and its file suffix.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC(".aac"), AMR(".amr");

    private final String suffix;

    RecordType(String suffix) { this.suffix = suffix; }

    public String getFileSuffix() { return suffix; }
}
