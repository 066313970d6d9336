/*
 * Starts a system file chooser from an Activity or Fragment by trying up to three intent actions
 * in turn until one starts without throwing. Each attempt builds a fresh intent with the same MIME
 * settings and request code.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * 文件选择器启动辅助类
 * 提供跨Activity和Fragment的文件选择功能
 */
public class FilePickerLauncher {

    /**
     * 启动文件选择器
     * @param context Activity引用(可为null)
     * @param fragment Fragment引用(可为null)
     * @param mimeType MIME类型
     * @param additionalMimeTypes 附加MIME类型
     * @param usePickIntent 为false时优先尝试PICK意图,为true时不使用PICK意图
     * @param requestCode 请求码
     * @return 是否成功启动
     */
    public static final boolean launchFilePicker(Activity context, Fragment fragment,
                                                  String mimeType, String[] additionalMimeTypes,
                                                  boolean usePickIntent, int requestCode) {
        // At least one host is required; with neither, nothing is attempted.
        if (context == null && fragment == null) {
            return false;
        }

        ArrayList<String> actionQueue = new ArrayList<>();
        actionQueue.add(Intent.ACTION_OPEN_DOCUMENT);
        actionQueue.add(Intent.ACTION_GET_CONTENT);
        // With usePickIntent false the order becomes PICK, OPEN_DOCUMENT, GET_CONTENT; with true
        // it is OPEN_DOCUMENT, GET_CONTENT.
        if (!usePickIntent) {
            actionQueue.add(0, Intent.ACTION_PICK);
        }

        for (int i = 0; i < actionQueue.size(); ++i) {
            String action = (String) actionQueue.get(i);

            // 跳过PICK意图的多MIME类型请求
            if (action.equalsIgnoreCase(Intent.ACTION_PICK)) {
                // PICK is skipped only when two or more extra MIME types are given; a single extra
                // type still tries PICK.
                if (additionalMimeTypes != null && additionalMimeTypes.length > 1) {
                    continue;
                }
            }

            // 创建Intent
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);

            // An empty array is not attached, so only mimeType filters the chooser.
            if (additionalMimeTypes != null && additionalMimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, additionalMimeTypes);
            }

            // PICK never gets the openable category; only the two document actions do.
            if (action.equalsIgnoreCase(Intent.ACTION_OPEN_DOCUMENT)
                    || action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)) {
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            // 尝试启动
            try {
                // When both hosts are given, the fragment wins, so the result arrives in the
                // fragment's onActivityResult.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    context.startActivityForResult(intent, requestCode);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when every action was skipped or threw.
        return false;
    }
}
