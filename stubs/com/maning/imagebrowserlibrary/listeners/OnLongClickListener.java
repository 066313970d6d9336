// Stand-in for MNImageBrowser's long-press listener on the image shown.
package com.maning.imagebrowserlibrary.listeners;

import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;

public interface OnLongClickListener {
    void onLongClick(FragmentActivity activity, ImageView view, int position, String url);
}
