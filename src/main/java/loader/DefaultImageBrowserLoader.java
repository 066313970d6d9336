/*
 * Adapts the image browser library's ImageEngine to Glide, tying each load to the given context.
 */
package loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.maning.imagebrowserlibrary.ImageEngine;

/** Loads the full-screen browser's images with Glide. */
public class DefaultImageBrowserLoader implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
