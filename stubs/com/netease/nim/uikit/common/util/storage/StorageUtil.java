// Stand-in for the NIM UI kit's StorageUtil: a kit folder under the UI kit's cache dir (else the app cache).
package com.netease.nim.uikit.common.util.storage;

import com.netease.nim.uikit.NimUIKit;
import java.io.File;

public class StorageUtil {
    public static String getDirectoryByDirType(StorageType type) {
        String root = NimUIKit.getOptions().appCacheDir;
        if (root == null) root = NimUIKit.getContext().getCacheDir().getPath();
        File dir = new File(root, type.dir);
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
