/*
 * Wraps Glide image loading in fixed option sets, so each screen picks a style by calling one
 * method. The styles are plain, circle, center-crop, rounded corners with preset radii, left-side
 * rounding for live items, and RGB_565 without caching. Rounded loads share two
 * BitmapTransformation classes that center-crop and then round corners. Most of them use
 * placeholderRequest, which draws the holder drawable with the same transform as a thumbnail, so
 * the holder's corners match the final image. Bitmaps are available both asynchronously through
 * OnBitmapLoadedListener and as a blocking fetch.
 */
package app.media4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    /**
     * Pixel radii are converted from dp once, at class load, using the screen density. For
     * example, at a density of 3.0, 12dp gives 36px.
     */
    public static final int radius12Dp = ConvertUtils.dp2px(12);
    public static final int radius10Dp = ConvertUtils.dp2px(10);
    public static final int radius6Dp = ConvertUtils.dp2px(6);
    public static final int radius4Dp = ConvertUtils.dp2px(4);
    public static final int radius2Dp = ConvertUtils.dp2px(2);

    /**
     * Receives the decoded bitmap from loadBitmap's Glide callback.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Returns the size text that FileUtils.getSize reports for Glide's disk cache folder under the
     * app cache dir, or "" if that call throws.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = "";
        try {
            cachePath = FileUtils.getSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachePath;
    }

    public static void loadRgb565(ImageView imageView, String url) {

        // Skips both the memory and disk caches and decodes to RGB_565, which uses 2 bytes per
        // pixel instead of 4 and has no alpha. Every call fetches the image again.
        Glide.with(imageView.getContext())
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void loadBitmap(String url, OnBitmapLoadedListener listener) {
        // Uses the application instance, so the load is not tied to a screen and can finish after
        // that screen closes.
        Glide.with(HyApplication.getInstance())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(url)
                .placeholder(R.mipmap.ic_launcher)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The listener is called only with a bitmap that is present and not
                        // recycled. With a null listener the result is dropped.
                        if (listener != null && resource != null && !resource.isRecycled()) {
                            listener.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    public static void loadCircleAvatar(ImageView imageView,String url){
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.mine_bg_tx)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .circleCrop()
                .into(imageView);
    }

    /**
     * Builds the thumbnail request: the drawable resource with the same center-crop and corner
     * radius as the main image, so the holder shown during loading has matching corners.
     */
    public static RequestBuilder<Drawable> placeholderRequest(Context context, @DrawableRes int holderResId, int radius) {
        return Glide.with(context)
                .load(holderResId)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius)));
    }

    /**
     * The loadRounded variants with a thumbnail differ only in radius. Each center-crops, rounds
     * all four corners and shows the rounded holder until the URL image is ready.
     */
    public static void loadRounded2Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius2Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius2Dp))
                .into(imageView);
    }

    public static void loadRounded4Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius4Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .into(imageView);
    }

    /**
     * Same request as loadRounded4Dp.
     */
    public static void loadRounded4DpAlt(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius4Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .into(imageView);
    }

    public static void loadRounded6Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius6Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius6Dp))
                .into(imageView);
    }

    /**
     * Rounds only the left-hand corners, through LiveRoundedCornerCenterCrop.
     */
    public static void loadLiveRounded4Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new LiveRoundedCornerCenterCrop(radius4Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .into(imageView);
    }

    public static void loadLiveRounded10Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new LiveRoundedCornerCenterCrop(radius10Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius10Dp))
                .into(imageView);
    }

    /**
     * There is no thumbnail here, so nothing is drawn until the image arrives. The 8dp radius is
     * converted on every call.
     */
    public static void loadRounded8Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(ConvertUtils.dp2px(8))))
                .into(imageView);
    }

    public static void loadRounded12Dp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius12Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius12Dp))
                .into(imageView);
    }

    /**
     * Shows the holder drawable as is while loading, and sizes the image from the ImageView's
     * scale type.
     */
    public static void loadWithPlaceholder(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.image_holder)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * Combines the uncached RGB_565 load with 4dp rounded corners and the rounded holder.
     */
    public static void loadRgb565Rounded4Dp(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .apply(RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius4Dp)))
                .thumbnail(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .into(imageView);
    }

    /**
     * Blocks the calling thread until the image is decoded, so it must not run on the main thread.
     * Integer.MIN_VALUE for both sizes is Glide's original-size marker, which keeps the source
     * dimensions. The URL first passes through ImageUrlHelper.getFullUrl. A load failure or an
     * interrupt returns null.
     */
    public static Bitmap fetchBitmap(String url) {

        try {
            return Glide.with(Utils.getApp())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(ImageUrlHelper.getFullUrl(url))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadCircle(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .circleCrop()
                .into(imageView);
    }

    public static void loadCenterCrop(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same request as loadCenterCrop.
     */
    public static void loadPlain(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .into(imageView);
    }


    /**
     * Glide transformation that scales and crops to the exact target size, then rounds all four
     * corners by radius pixels. The disk key, equals and hashCode all depend on the radius. This
     * lets Glide reuse cached results for one radius and never mix them with another.
     */
    public static class RoundedCornerCenterCrop extends BitmapTransformation {

        /**
         * A distinct id text keeps these cache keys apart from LiveRoundedCornerCenterCrop even
         * when the radii match.
         */
        public static final String transformId = "com.fm.hy960.tool.RoundedCornerCenterCrop";

        public static final byte[] transformIdBytes = transformId.getBytes(Key.CHARSET);

        public final int radius;


        public RoundedCornerCenterCrop(int radius) {
            // A radius of 0 or less throws IllegalArgumentException at construction.
            Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");

            this.radius = radius;
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            // Cropping comes first so that the rounded corners sit on the edges of the final
            // output size.
            Bitmap scale = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);

            return TransformationUtils.roundedCorners(pool, scale, radius);

        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(transformIdBytes);
            // Adds the radius as 4 big-endian bytes, so 12 becomes 00 00 00 0C and each radius
            // gets its own disk cache key.
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());

        }


        @Override
        public boolean equals(Object o) {
            // The instanceof check is on this exact class, so a LiveRoundedCornerCenterCrop with
            // the same radius is not equal.
            return o instanceof RoundedCornerCenterCrop && radius == ((RoundedCornerCenterCrop) o).radius;
        }

        @Override
        public int hashCode() {
            // The hash combines a fixed seed with the radius, which keeps it consistent with
            // equals.
            return Util.hashCode(1598089047, Util.hashCode(radius));
        }
    }


    /**
     * Uses the same cache-key scheme as RoundedCornerCenterCrop but rounds only the top-left and
     * bottom-left corners.
     */
    public static class LiveRoundedCornerCenterCrop extends BitmapTransformation {

        public static final String transformId = "com.fm.hy960.tool.LiveRoundedCornerCenterCrop";

        public static final byte[] transformIdBytes = transformId.getBytes(Key.CHARSET);

        public final int radius;


        public LiveRoundedCornerCenterCrop(int radius) {
            Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");

            this.radius = radius;
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            Bitmap scale = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);

            // Glide takes the corners in the order top-left, top-right, bottom-right, bottom-left,
            // so radius, 0, 0, radius rounds the left side only.
            return TransformationUtils.roundedCorners(pool, scale, radius, 0, 0, radius);

        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(transformIdBytes);
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());

        }


        @Override
        public boolean equals(Object o) {
            return o instanceof LiveRoundedCornerCenterCrop && radius == ((LiveRoundedCornerCenterCrop) o).radius;
        }

        @Override
        public int hashCode() {
            // Uses a different seed from RoundedCornerCenterCrop, so hashes differ for equal
            // radii.
            return Util.hashCode(-888972085, Util.hashCode(radius));
        }
    }

    //清理图片缓存
    public static void clearImage(ImageView v) {
        // Cancels any pending load for the view and releases the resource it was showing.
        Glide.with(v).clear(v);
    }
}
