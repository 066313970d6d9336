/*
 * Glide transition options for Drawable loads, with static shortcuts and instance setters. Each
 * static with method makes a fresh instance and calls the matching instance method. The cross-fade
 * setters hand a default builder, a builder with a duration, or a built factory down the chain
 * until transition(factory) stores it. That call returns this instance, so calls can be chained.
 */
package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * A specialized {@link TransitionOptions} that provides factory methods for
 * common cross fade transitions.
 */
public final class DrawableTransitionOptions
        extends TransitionOptions<DrawableTransitionOptions, Drawable> {

    @NonNull
    public static DrawableTransitionOptions withTransition(
            @NonNull TransitionFactory<Drawable> transition) {
        // Takes any transition factory, not only a cross-fade.
        return new DrawableTransitionOptions().transition(transition);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions().crossFade();
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(int duration) {
        // duration is the fade length in milliseconds given to the cross-fade factory builder.
        return new DrawableTransitionOptions().crossFade(duration);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(
            @NonNull DrawableCrossFadeFactory.Builder factory) {
        return new DrawableTransitionOptions().crossFade(factory);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(
            @NonNull DrawableCrossFadeFactory factory) {
        return new DrawableTransitionOptions().crossFade(factory);
    }

    @NonNull
    public DrawableTransitionOptions crossFade() {
        // A builder with no arguments uses Glide's default fade duration.
        return crossFade(new DrawableCrossFadeFactory.Builder());
    }

    @NonNull
    public DrawableTransitionOptions crossFade(int duration) {
        return crossFade(new DrawableCrossFadeFactory.Builder(duration));
    }

    /**
     * The builder is turned into a factory first. This way every cross-fade overload ends in
     * crossFade(DrawableCrossFadeFactory).
     */
    @NonNull
    public DrawableTransitionOptions crossFade(@NonNull DrawableCrossFadeFactory.Builder factory) {
        return crossFade(factory.build());
    }

    @NonNull
    public DrawableTransitionOptions crossFade(@NonNull DrawableCrossFadeFactory factory) {
        // transition, inherited from TransitionOptions, records the factory and returns this same
        // typed instance.
        return transition(factory);
    }
}
