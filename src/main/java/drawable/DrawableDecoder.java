/*
 * Glide decoder that accepts any Drawable and wraps it as a resource without decoding it; the
 * requested width, height and options are ignored.
 */
package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * A simple {@link c1.f_2} that decodes {@link Drawable} resources.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }

    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
                                             @NonNull Options options) {
        // wrap returns null only for a null source.
        return SimpleDrawableResource.wrap(source);
    }
}
