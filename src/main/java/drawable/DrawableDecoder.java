package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple {@link c1.f_2} that decodes {@link Drawable} resources.
 */
public class DrawableDecoder implements c1.f_2<Drawable, Drawable> {

    /**
     * Every source is accepted, whatever the options.
     */
    @Override
    public boolean b(@NonNull Drawable source, @NonNull c1.e_2 options) {
        return true;
    }

    /**
     * Width, height and options are ignored; the source is wrapped as is. The result is null only
     * for a null source.
     */
    @Nullable
    @Override
    public Resource<Drawable> a(@NonNull Drawable source, int width, int height,
                                             @NonNull c1.e_2 options) {
        return SimpleDrawableResource.wrap(source);
    }
}
