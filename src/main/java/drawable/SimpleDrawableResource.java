package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple {@link com.bumptech.glide.load.engine.Resource} for {@link android.graphics.drawable.Drawable}s.
 */
public final class SimpleDrawableResource extends DrawableResource<Drawable> {

    public SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns a new Drawable resource for the given drawable or null if the drawable is null.
     */
    @Nullable
    public static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        // Null in gives null out, so callers must handle a null resource.
        return drawable != null ? new SimpleDrawableResource(drawable) : null;
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the wrapped drawable, so a subclass is reported as itself
        // rather than as Drawable.
        return (Class<Drawable>) drawable.getClass();
    }

    /**
     * Without an intrinsic size, a dimension is -1 and the product can be zero or negative; the
     * floor keeps the size at least 1. For example, 100 x 50 gives 20,000.
     */
    @Override
    public int getSize() {
        // 4 bytes per pixel.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
