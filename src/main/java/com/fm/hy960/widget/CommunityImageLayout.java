/*
 * Grid of image thumbnails whose size and column count follow the number of images. setImageUrls
 * replaces the children with one ImageView per bean, loads each full URL and records it in
 * imageUrls; tapping a thumbnail opens MNImageBrowser over that list at the tapped index.
 * onMeasure picks columnCount and itemWidth/itemHeight, pins every child's layout params to that
 * size and, for AT_MOST or UNSPECIFIED specs, sizes itself through measureWidth and measureHeight.
 * onLayout then places children row by row from the same fields, so measure must run before
 * layout. The static browser settings and image engine are shared by every instance.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseImageBean;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;

import loader.DefaultImageBrowserLoader;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;

public class CommunityImageLayout extends ViewGroup {

    public static ImageBrowserConfig.TransformType     transformType     = ImageBrowserConfig.TransformType.Transform_Default;//切换动画样式
    public static ImageBrowserConfig.IndicatorType     indicatorType     = ImageBrowserConfig.IndicatorType.Indicator_Number;//指示器样式
    public static ImageBrowserConfig.ScreenOrientationType screenOrientation = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;//屏幕方向
    public static ImageEngine                          imageLoader       = new DefaultImageBrowserLoader();
    public        int                                  itemHeight;
    public        int                                  itemWidth;
    public        int                                  columnCount;
    public        float                                itemAspectRatio;
    public        float                                spacing;

    public final float             defaultSpacing     = 6;
    /**
     * Share of the width given to the longer side of a single image, e.g. 700 px of width gives a
     * 540 px side.
     */
    public final float             singleImageScale   = 0.7714286f;
    /**
     * Filled in step with the children, so index i is the URL of child i and the browser opens at
     * the tapped one.
     */
    public       ArrayList<String> imageUrls          = new ArrayList<>(); //点击item之后用于跳转显示

    /**
     * 每个item子view测量之后的宽度和高度以及间距
     */
    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getItemAspectRatio() {
        return itemAspectRatio;
    }

    /**
     * 设置每行几列
     */
    public void setColumnCount(int columnCount) {
        // onMeasure reassigns columnCount from the child count, so a value set here lasts only
        // until the next measure.
        this.columnCount = columnCount;
        invalidate();
    }

    public int getColumnCount() {
        return columnCount;
    }


    /**
     * 设置子view的宽高比
     */
    public void setItemAspectRatio(float itemAspectRatio) {
        // Width over height; onMeasure divides by it to get itemHeight.
        this.itemAspectRatio = itemAspectRatio;
    }

    /**
     * 根据图片url进行相关操作
     */
    public void setImageUrls(List<BaseImageBean> imageBeans) {
        removeAllViews();
        imageUrls.clear();
        // An empty list clears children and URLs and keeps the old aspect ratio; a null list
        // throws on isEmpty.
        if (imageBeans.isEmpty()) {
            return;
        }
        if (imageBeans.size() == 1) {
            // A single image keeps its own shape, e.g. 400 by 800 gives 0.5; several images are
            // square.
            setItemAspectRatio((float) imageBeans.get(0).getW() / imageBeans.get(0).getH());
        } else {
            setItemAspectRatio(1);
        }
        for (int i = 0; i < imageBeans.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(1, 1, 1, 1);
            imageView.setBackgroundResource(R.drawable.community_item_image_bg);
            addView(imageView);

            String imageUrl = ImageUrlHelper.getFullUrl(imageBeans.get(i).getImage());
            imageUrls.add(imageUrl);
            ImageLoader.loadRounded4DpAlt(imageView, imageUrl);
            // Copied into an effectively final local so each listener keeps its own index.
            int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(v, finalI);
                }
            });
        }
    }

    /**
     * 打开图片浏览器，从点击的图片开始显示
     */
    public final void openBrowser(View v, int finalI) {
        // The whole imageUrls list is passed, so the browser can move through every image,
        // starting at finalI.
        MNImageBrowser.with(getContext())
                .setTransformType(transformType)
                .setIndicatorType(indicatorType)
                .setIndicatorHide(false)
                .setCustomShadeView(null)
                .setCurrentPosition(finalI)
                .setImageEngine(imageLoader)
                .setImageList(imageUrls)
                .setScreenOrientationType(screenOrientation)
                .setFullScreenMode(false)
                .setOpenPullDownGestureEffect(true)
                .show(v);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        invalidate();
    }

    public CommunityImageLayout(Context context) {
        this(context, null);
    }

    public CommunityImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6 dp converted to pixels, e.g. 18 px at a density of 3.
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSpacing, context.getResources().getDisplayMetrics());
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Children added without params get the ViewGroup default; onMeasure overwrites their
        // width and height before calling this.
        final LayoutParams lp = child.getLayoutParams();
        // With lp.width and lp.height set to non-negative pixel sizes, getChildMeasureSpec returns
        // EXACTLY those sizes, so each child measures to itemWidth by itemHeight whatever the
        // parent spec.
        int wSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        int hSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.height);
        child.measure(wSpec, hSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int itemWidth = this.itemWidth;
        int itemHeight = this.itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // rowNum holds the horizontal slot and columnNum the vertical one; with 3 columns, 108
            // px items, 18 px spacing and no padding, child 4 gets rowNum 1 and columnNum 1, so
            // left is 126 and top is itemHeight + 18.
            int rowNum = i % columnCount;
            int columnNum = i / columnCount;
            int left = (int) (getPaddingLeft() + (itemWidth + spacing) * rowNum);
            int top = (int) (getPaddingTop() + (itemHeight + spacing) * columnNum);
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            child.layout(left, top, right, bottom);
        }
    }

    /**
     * 测量自定义ViewGroup的宽,根据宽和宽高比设置高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizotalPadding = getPaddingLeft() + getPaddingRight();
        if (count == 1) {
            columnCount = 1;
            // Example: width 700 gives imageWidth 540; ratio 0.5 makes the box 270 by 540 and
            // ratio 2 makes it 540 by 270.
            int imageWidth = (int) (width * singleImageScale);
            if (itemAspectRatio < 1) {
                itemHeight = imageWidth;
                itemWidth = (int) (imageWidth * itemAspectRatio);
            } else {
                itemWidth = imageWidth;
                itemHeight = (int) (imageWidth / itemAspectRatio);
            }
        } else {
            // 2 to 4 images use two columns, 5 or more use three; an empty layout also lands in
            // this branch.
            if (count <= 4) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }
            // Width is a third of the inner width for two or three columns alike, e.g. (360 - 0 -
            // 2 * 18) / 3 = 108; itemHeight equals it when the ratio is 1.
            itemWidth = (int) ((width - horizotalPadding - 2 * spacing) / 3);
            itemHeight = (int) (itemWidth / itemAspectRatio);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An AT_MOST limit is not applied: the computed height is used as is, while EXACTLY keeps
        // the parent's size.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int exactHeight = measureHeight(itemHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(exactHeight, MeasureSpec.EXACTLY);
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            int exactWidth = measureWidth(itemWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(exactWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * 如果parent给的是UNSPECIFIC或AT—MOST,那么就自定义宽度
     */
    public final int measureWidth(int itemWidth) {
        int exactWidth;
        int horizotalPadding = getPaddingLeft() + getPaddingRight();
        int count = getChildCount();
        if (count <= 0) {
            exactWidth = horizotalPadding;
        } else {
            // Fewer images than columns shrink the width to those images, e.g. one image in one
            // column gives itemWidth plus padding; otherwise a full row of columnCount items with
            // columnCount - 1 gaps is used.
            if (count < columnCount) {
                exactWidth = (int) (itemWidth * count + (count - 1) * spacing + horizotalPadding);
            } else {
                exactWidth = (int) (itemWidth * columnCount + (columnCount - 1) * spacing + horizotalPadding);
            }
        }
        return exactWidth;
    }

    /**
     * 如果parent给的是UNSPECIFIC或AT—MOST,那么就自定义高度
     */
    public final int measureHeight(int itemHeight) {
        int exactHeight;
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        if (count <= 0) {
            exactHeight = verticalPadding;
        } else {
            // rows counts the rows after the first, e.g. 5 images in 3 columns give 1, so the
            // height is 2 * 108 + 18 + padding = 234 + padding.
            int rows = (count - 1) / columnCount;
            exactHeight = (int) ((rows + 1) * itemHeight + rows * spacing + verticalPadding);
        }
        return exactHeight;
    }

}
