/*
 * Base Glide resource that holds one non-null Drawable. get gives each caller a new drawable from
 * the constant state when one exists, so callers don't share mutable state such as bounds or
 * alpha; otherwise the single instance is returned. initialize prepares a bitmap before its first
 * draw.
 */
package drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.Preconditions;

/**
 * A base class for resources that wrap {@link android.graphics.drawable.Drawable}s.
 *
 * @param <T> The type of {@link Drawable} wrapped by this resource.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>,
        Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // checkNotNull throws at construction, so drawable is never null afterwards.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        // prepareToDraw builds the bitmap's drawing cache ahead of time; a GIF is prepared through
        // its first frame, and other drawables are skipped.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
