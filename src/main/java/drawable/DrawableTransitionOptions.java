package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

import u1.g_2;

/**
 * A specialized {@link TransitionOptions} that provides factory methods for
 * common cross fade transitions.
 */
public final class DrawableTransitionOptions
        extends TransitionOptions<DrawableTransitionOptions, Drawable> {

    /**
     * Every static factory starts from a new options object, so configuring one result never
     * changes another.
     */
    @NonNull
    public static DrawableTransitionOptions withTransition(
            @NonNull g_2<Drawable> transition) {
        return new DrawableTransitionOptions().f(transition);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions().crossFade();
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(int duration) {
        return new DrawableTransitionOptions().crossFade(duration);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(
            @NonNull u1.c_2.a_2 factory) {
        return new DrawableTransitionOptions().crossFade(factory);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(
            @NonNull u1.c_2 factory) {
        return new DrawableTransitionOptions().crossFade(factory);
    }

    @NonNull
    public DrawableTransitionOptions crossFade() {
        return crossFade(new u1.c_2.a_2());
    }

    /**
     * The duration is handed straight to the factory builder; no range check is made here.
     */
    @NonNull
    public DrawableTransitionOptions crossFade(int duration) {
        return crossFade(new u1.c_2.a_2(duration));
    }

    /**
     * The builder is turned into a factory first. This way every cross-fade overload ends in
     * crossFade(u1.c_2).
     */
    @NonNull
    public DrawableTransitionOptions crossFade(@NonNull u1.c_2.a_2 factory) {
        return crossFade(factory.a());
    }

    /**
     * All cross-fade variants end here, so a change to how a factory is applied belongs in this
     * one place.
     */
    @NonNull
    public DrawableTransitionOptions crossFade(@NonNull u1.c_2 factory) {
        return f(factory);
    }
}
