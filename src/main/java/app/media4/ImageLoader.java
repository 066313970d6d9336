package app.media4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c1.b_2;

import com.blankj.utilcode.util.b0_2;
import com.blankj.utilcode.util.j1_2;
import com.blankj.utilcode.util.u_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h_2;
import com.bumptech.glide.load.resource.bitmap.d0_2;
import com.bumptech.glide.request.g_2;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;

import g.d_2;

import drawable.c_2;

import t1.e_2;

import w1.j_2;
import w1.l_2;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    public static final int radius12Dp = u_2.w(12);
    public static final int radius10Dp = u_2.w(10);
    public static final int radius6Dp = u_2.w(6);
    public static final int radius4Dp = u_2.w(4);
    public static final int radius2Dp = u_2.w(2);

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static String getDiskCacheDir(Context context) {
        String cachePath = "";
        try {
            cachePath = b0_2.a0(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachePath;
    }

    public static void loadRgb565(ImageView imageView, String url) {

        d_2.i(imageView.getContext())
                .q(url)
                .J0(true)
                .s(h_2.b)
                .D(DecodeFormat.PREFER_RGB_565)
                .h()
                .G1(c_2.m())
                .l1(imageView);
    }

    public static void loadBitmap(String url, OnBitmapLoadedListener listener) {
        d_2.i(HyApplication.getInstance())
                .u()
                .D(DecodeFormat.PREFER_ARGB_8888)
                .q(url)
                .z0(R.mipmap.ic_launcher)
                .J0(true)
                .s(h_2.a)
                .i1(new e_2<Bitmap>() {
                    @Override
                    public void j(Drawable placeholder) {

                    }

                    @Override
                    public void g(@NonNull Bitmap resource, @Nullable u1.f_2<? super Bitmap> transition) {
                        if (listener != null && resource != null && !resource.isRecycled()) {
                            listener.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    public static void loadCircleAvatar(ImageView imageView,String url){
        d_2.j(imageView)
                .q(url)
                .z0(R.drawable.mine_bg_tx)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .j()
                .l1(imageView);
    }

    public static i_2<Drawable> placeholderRequest(Context context, @DrawableRes int holderResId, int radius) {
        return d_2.i(context)
                .o(holderResId)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius)));
    }

    public static void loadRounded2Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius2Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius2Dp))
                .l1(imageView);
    }

    public static void loadRounded4Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius4Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .l1(imageView);
    }

    public static void loadRounded4DpAlt(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius4Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .l1(imageView);
    }

    public static void loadRounded6Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius6Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius6Dp))
                .l1(imageView);
    }

    public static void loadLiveRounded4Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new LiveRoundedCornerCenterCrop(radius4Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .l1(imageView);
    }

    public static void loadLiveRounded10Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .h()
                .e(g_2.V0(new LiveRoundedCornerCenterCrop(radius10Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius10Dp))
                .l1(imageView);
    }

    public static void loadRounded8Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .h()
                .e(g_2.V0(new RoundedCornerCenterCrop(u_2.w(8))))
                .l1(imageView);
    }

    public static void loadRounded12Dp(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius12Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius12Dp))
                .l1(imageView);
    }

    public static void loadWithPlaceholder(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .z0(R.drawable.image_holder)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .l1(imageView);
    }

    public static void loadRgb565Rounded4Dp(ImageView imageView, String url) {
        d_2.i(imageView.getContext())
                .q(url)
                .J0(true)
                .s(h_2.b)
                .D(DecodeFormat.PREFER_RGB_565)
                .e(g_2.V0(new RoundedCornerCenterCrop(radius4Dp)))
                .E1(placeholderRequest(imageView.getContext(),R.drawable.image_holder,radius4Dp))
                .l1(imageView);
    }

    public static Bitmap fetchBitmap(String url) {

        try {
            return d_2.i(j1_2.a())
                    .u()
                    .D(DecodeFormat.PREFER_ARGB_8888)
                    .q(ImageUrlHelper.resolveUrl(url))
                    .J0(true)
                    .s(h_2.a)
                    .C1(Integer.MIN_VALUE, Integer.MIN_VALUE)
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
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .j()
                .l1(imageView);
    }

    public static void loadCenterCrop(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .h()
                .l1(imageView);
    }

    public static void loadPlain(ImageView imageView, String url) {
        d_2.j(imageView)
                .q(url)
                .D(DecodeFormat.PREFER_ARGB_8888)
                .h()
                .l1(imageView);
    }


    public static class RoundedCornerCenterCrop extends com.bumptech.glide.load.resource.bitmap.h_2 {

        public static final String transformId = "com.fm.hy960.tool.RoundedCornerCenterCrop";

        public static final byte[] transformIdBytes = transformId.getBytes(b_2.b);

        public final int radius;


        public RoundedCornerCenterCrop(int radius) {
            j_2.a(radius > 0, "roundingRadius must be greater than 0.");

            this.radius = radius;
        }

        @Override
        public Bitmap c(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            Bitmap scale = d0_2.b(pool, toTransform, outWidth, outHeight);

            return d0_2.q(pool, scale, radius);

        }

        @Override
        public void b(@NonNull MessageDigest messageDigest) {
            messageDigest.update(transformIdBytes);
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());

        }


        @Override
        public boolean equals(Object o) {
            return o instanceof RoundedCornerCenterCrop && radius == ((RoundedCornerCenterCrop) o).radius;
        }

        @Override
        public int hashCode() {
            return l_2.o(1598089047, l_2.n(radius));
        }
    }


    public static class LiveRoundedCornerCenterCrop extends com.bumptech.glide.load.resource.bitmap.h_2 {

        public static final String transformId = "com.fm.hy960.tool.LiveRoundedCornerCenterCrop";

        public static final byte[] transformIdBytes = transformId.getBytes(b_2.b);

        public final int radius;


        public LiveRoundedCornerCenterCrop(int radius) {
            j_2.a(radius > 0, "roundingRadius must be greater than 0.");

            this.radius = radius;
        }

        @Override
        public Bitmap c(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            Bitmap scale = d0_2.b(pool, toTransform, outWidth, outHeight);

            return d0_2.p(pool, scale, radius, 0, 0, radius);

        }

        @Override
        public void b(@NonNull MessageDigest messageDigest) {
            messageDigest.update(transformIdBytes);
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());

        }


        @Override
        public boolean equals(Object o) {
            return o instanceof LiveRoundedCornerCenterCrop && radius == ((LiveRoundedCornerCenterCrop) o).radius;
        }

        @Override
        public int hashCode() {
            return l_2.o(-888972085, l_2.n(radius));
        }
    }

    //清理图片缓存
    public static void clearImage(ImageView v) {
        d_2.j(v).y(v);
    }
}
