/*
 * Builds relative storage paths for new media, opens the PictureSelector gallery behind a
 * permission check, and loads remote images into ImageViews with Glide. Paths have the shape
 * month/day/prefix_userId_millis plus an extension. Each check method opens its gallery directly
 * unless write storage, read storage and camera are all denied; then it shows a PermissionDialog
 * whose agree callback goes through the granted method to the open method, and disagreeing does
 * nothing. Every picker returns with request code 188, so that code alone does not say which flow
 * produced a result.
 */
package app.media2;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.fm.hy960.R;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.dialog.PermissionDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.target.Target;

/**
 * 图片选择辅助类
 * 提供图片选择、裁剪、加载等功能
 */
public class PictureHelper {

    /**
     * 生成音频文件路径
     */
    public static String createAudioPath(String prefix) {
        // The month and day folders come from one Date, so prefix "rec" with user id 42 gives
        // "<yyyyMM>/<dd>/rec_42_<millis>.aac"; the path has no leading slash and is relative to
        // whatever root the caller adds.
        Date date = new Date();
        SimpleDateFormat fmtMonth = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        SimpleDateFormat fmtDay = new SimpleDateFormat("dd", Locale.getDefault());
        String monthDir = fmtMonth.format(date);
        String dayDir = fmtDay.format(date);
        // The login user's id keeps paths from different users apart, but two calls by one user in
        // the same millisecond with the same prefix return the same path.
        String userId = String.valueOf(GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
        long timestamp = System.currentTimeMillis();
        return monthDir + "/" + dayDir + "/" + prefix + "_" + userId + "_" + timestamp + ".aac";
    }

    /**
     * 生成媒体文件路径(自定义后缀)
     */
    public static String createMediaPath(String prefix, String extension) {
        Date date = new Date();
        SimpleDateFormat fmtMonth = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        SimpleDateFormat fmtDay = new SimpleDateFormat("dd", Locale.getDefault());
        String monthDir = fmtMonth.format(date);
        String dayDir = fmtDay.format(date);
        String userId = String.valueOf(GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
        long timestamp = System.currentTimeMillis();
        // The extension is appended verbatim and must carry its own dot: ".png" ends the name in
        // "_<millis>.png", while "png" ends it in "_<millis>png".
        return monthDir + "/" + dayDir + "/" + prefix + "_" + userId + "_" + timestamp + extension;
    }

    /**
     * 生成PNG图片路径(简化版)
     */
    public static String createImagePath(String prefix) {
        return createMediaPath(prefix, ".png");
    }

    /**
     * 生成媒体文件路径(自定义后缀)
     */
    public static String createMediaPathWithSuffix(String prefix, String suffix) {
        return createMediaPath(prefix, suffix);
    }

    /**
     * 检查权限后选择图片
     */
    public static void checkPermissionsThenPickImage(final AppCompatActivity activity, final int w, final int h) {
        // The dialog appears only when all three checks fail; if any one permission, for example
        // camera, is granted, the picker opens at once.
        if (!PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)) {
            PermissionDialog dialog = PermissionDialog.newInstance(
                    R.string.permission_supply_title, R.string.permission_supply_content);
            dialog.setListener(new PermissionDialog.OnPermissionListener() {
                @Override
                public void onAgree() {
                    // The callback itself only opens the picker, with the w and h captured from
                    // the call.
                    grantedOpenImageCrop(activity, w, h);
                }

                @Override
                public void onDisagree() {
                }
            });
            // All three flows show the dialog under the same "agree" tag through the support
            // fragment manager, which is why these methods need an AppCompatActivity.
            dialog.show(activity.getSupportFragmentManager(), "agree");
        } else {
            openSingleImageCrop(activity, w, h);
        }
    }

    /**
     * 授予权限后打开单图片裁剪
     */
    public static void grantedOpenImageCrop(Activity activity, int width, int height) {
        openSingleImageCrop(activity, width, height);
    }

    /**
     * 打开单图片选择和裁剪
     */
    public static void openSingleImageCrop(Activity activity, int width, int height) {
        // width and height serve both as the aspect ratio and, unconverted, as the cropWH size,
        // unlike openImageCropWithSize, which converts to pixels; free-style crop is off, so the
        // crop box keeps that ratio.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.MySelectorStyle)
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .previewEggs(true)
                .enableCrop(true)
                .withAspectRatio(width, height)
                .freeStyleCropEnabled(false)
                .cropWH(width, height)
                .rotateEnabled(false)
                .minimumCompressSize(100)
                .loadImageEngine(ImageEngine.getInstance())
                .forResult(188);
    }

    /**
     * 检查权限后选择图片并按dp尺寸裁剪
     */
    public static void checkPermissionsThenCropImage(final AppCompatActivity activity,
                                                      final String path, final int w, final int h) {
        // Follows the same permission rule as checkPermissionsThenPickImage, ending in
        // openImageCropWithSize instead.
        if (!PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)) {
            PermissionDialog dialog = PermissionDialog.newInstance(
                    R.string.permission_supply_title, R.string.permission_supply_content);
            dialog.setListener(new PermissionDialog.OnPermissionListener() {
                @Override
                public void onAgree() {
                    grantedOpenImageCropWithSize(activity, path, w, h);
                }

                @Override
                public void onDisagree() {
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "agree");
        } else {
            openImageCropWithSize(activity, path, w, h);
        }
    }

    /**
     * 授予权限后打开图片裁剪(指定尺寸)
     */
    public static void grantedOpenImageCropWithSize(AppCompatActivity activity, String path, int w, int h) {
        openImageCropWithSize(activity, path, w, h);
    }

    /**
     * 打开图片裁剪(指定尺寸)
     */
    public static void openImageCropWithSize(AppCompatActivity activity, String path, int w, int h) {
        // w and h act as the ratio directly and as dp for the output size: w=100, h=50 on a
        // density-3 screen gives a 2:1 box with cropWH of 300 by 150 pixels.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.MySelectorStyle)
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .previewEggs(true)
                .enableCrop(true)
                .withAspectRatio(w, h)
                .freeStyleCropEnabled(false)
                .cropWH(ConvertUtils.dp2px(w), ConvertUtils.dp2px(h))
                .rotateEnabled(false)
                .minimumCompressSize(100)
                .loadImageEngine(ImageEngine.getInstance())
                .forResult(188);
    }

    /**
     * 检查权限后选择多张图片
     */
    public static void checkPermissionsThenPickMultiple(final AppCompatActivity activity,
                                                         final List<LocalMedia> medias) {
        // Follows the same permission rule as the other check methods, with medias carried through
        // to the picker.
        if (!PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)) {
            PermissionDialog dialog = PermissionDialog.newInstance(
                    R.string.permission_supply_title, R.string.permission_supply_content);
            dialog.setListener(new PermissionDialog.OnPermissionListener() {
                @Override
                public void onAgree() {
                    grantedOpenMultiImage(activity, medias);
                }

                @Override
                public void onDisagree() {
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "agree");
        } else {
            openMultiImagePicker(activity, medias);
        }
    }

    /**
     * 授予权限后打开多图选择
     */
    public static void grantedOpenMultiImage(AppCompatActivity activity, List medias) {
        openMultiImagePicker(activity, medias);
    }

    /**
     * 打开多图片选择
     */
    public static void openMultiImagePicker(AppCompatActivity activity, List<LocalMedia> medias) {
        // Allows up to nine images with no crop step; selectionMedia marks the given items as
        // already selected, so passing back an earlier result lets the user extend or trim that
        // choice.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.MySelectorStyle)
                .maxSelectNum(9)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .previewEggs(true)
                .rotateEnabled(false)
                .minimumCompressSize(100)
                .selectionMedia(medias)
                .loadImageEngine(ImageEngine.getInstance())
                .forResult(188);
    }

    /**
     * 加载图片并自适应ImageView尺寸
     */
    public static void loadImageFitView(final Activity activity, String url, final ImageView imageView,
                                         final int width, final int height) {
        // RoundedCorners gets a fixed 4 here, while loadRoundedImageFitView takes the value as a parameter.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4));

        // RoundedCorners takes its radius in pixels, so the fixed 4 is not scaled by density. Both
        // listener callbacks return false, which tells Glide the event is not consumed, so it
        // still puts the drawable into imageView or applies its normal failure handling.
        Glide.with(activity).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        // FIT_XY stretches the drawable to fill the box set below, whatever the
                        // image's own aspect ratio.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        // width and height are dp, so 120 on a density-2 screen becomes 240
                        // pixels; resizing happens only after a successful load, so a failed load
                        // leaves the layout size unchanged.
                        lp.width = ConvertUtils.dp2px(width);
                        lp.height = ConvertUtils.dp2px(height);
                        imageView.setLayoutParams(lp);
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆角图片并自适应ImageView尺寸
     */
    public static void loadRoundedImageFitView(final Activity activity, String url, final ImageView imageView,
                                                final int width, final int height, int roundRadius) {
        // roundRadius goes to RoundedCorners unchecked.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundRadius));

        // Works the same way as loadImageFitView; roundRadius is taken as pixels, while width and
        // height are taken as dp.
        Glide.with(activity).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = ConvertUtils.dp2px(width);
                        lp.height = ConvertUtils.dp2px(height);
                        imageView.setLayoutParams(lp);
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }
}
