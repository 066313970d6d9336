/*
 * Draws the camera scanning overlay. A dimmed mask covers everything outside the frame rectangle
 * that the camera provider supplies. Inside the frame it shows either a captured result bitmap at
 * partial opacity, or corner brackets, a hint line, a moving laser image and candidate points.
 * Points are added under a lock on the current list; each draw swaps that list out, so a point is
 * drawn once at full size and then once more as a smaller, fainter dot. Nothing is drawn until
 * setCameraManager has been called and the provider returns both rectangles.
 */
package com.fm.hy960.app.scan.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.ResultPoint;

import camera.CameraFrameProvider;

public final class ViewfinderView extends View {

    public static final int[] pulseAlphas = new int[]{0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * Cap on buffered candidate points; once it is passed, addPossibleResult trims the list down
     * to half this size.
     */
    public static final int maxPossibleResults = 20;
    public static final int pointRadius = 6;
    public static final int resultAlpha = 0xa0;

    /**
     * Milliseconds between the redraws that onDraw schedules for itself while no result bitmap is
     * set.
     */
    public static final long refreshDelay = 80L;

    // 扫描线移动步长
    public final int laserStep = 10;
    public final int maskColor;
    public final int resultColor;
    public final int laserColor;
    public final int pointColor;
    public final int textColor;

    public final Paint paint;
    public Bitmap laserBitmap;
    public int scanState;
    /**
     * Points gathered since the last draw; onDraw replaces this list with a fresh one whenever it
     * held points.
     */
    public List<ResultPoint> possibleResults;
    /**
     * List drawn on the previous frame, which is drawn again faded; null when that frame had no
     * points.
     */
    public List<ResultPoint> lastResults;

    /**
     * When non-null, the mask uses resultColor and this bitmap is stretched into the frame in
     * place of the scanning decorations; the self-scheduled redraw loop also stops.
     */
    public Bitmap resultBitmap;
    public CameraFrameProvider cameraManager;
    /**
     * Top y of the laser band; 0 means it has not yet been placed inside the frame.
     */
    public int laserPosition;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        textColor = resources.getColor(R.color.status_text);

        scanState = 0;
        possibleResults = new ArrayList<>(5);
        lastResults = null;

        // 载入扫描线图片
        laserBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_light);
    }

    public void setCameraManager(CameraFrameProvider cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        // 根据"取景框"位置绘制"阴影区"、"取景框边框"
        Rect frame = cameraManager.getFrameRect();

        // 计算预览区域的裁剪矩形
        Rect previewRect = cameraManager.getPreviewFrameRect();
        if (frame == null || previewRect == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four rectangles cover above, left of, right of and below the frame; the +1 on right
        // and bottom treats frame.right and frame.bottom as inside the frame, so those pixel rows
        // stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // 绘制扫描结果
        if (resultBitmap != null) {
            // setColor above resets alpha, so the 0xa0 (160 of 255) opacity must be applied after
            // it for the bitmap to blend with the preview.
            paint.setAlpha(resultAlpha);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            drawFrame(canvas, frame);
            drawHintText(canvas, frame, width);
            drawLaser(canvas, frame);
            // 计算定位点坐标缩放比例和相对于取景框的偏移量
            float scaleX = frame.width() / (float) previewRect.width();
            float scaleY = frame.height() / (float) previewRect.height();

            // 获取镜头预览界面的识别点
            List<ResultPoint> currentPossible = possibleResults;
            List<ResultPoint> currentLast = lastResults;
            int frameLeftOffset = frame.left;
            int frameTopOffset = frame.top;

            // Swapping in a new list lets addPossibleResult keep filling a fresh buffer while this
            // one is drawn and kept as lastResults; an empty buffer clears lastResults so the
            // faded dots vanish on the next frame.
            if (currentPossible.isEmpty()) {
                lastResults = null;
            } else {
                possibleResults = new ArrayList<ResultPoint>(5);
                lastResults = currentPossible;
                paint.setAlpha(resultAlpha);
                paint.setColor(pointColor);
                // Locks the same list object that addPossibleResult synchronizes on, so no point
                // is added while the loop iterates.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // 计算实际坐标：加上取景框的左上角偏移
                        int displayX = (int) (point.getX() * scaleX) + frameLeftOffset;
                        int displayY = (int) (point.getY() * scaleY) + frameTopOffset;
                        canvas.drawCircle(displayX, displayY, pointRadius, paint);
                    }
                }
            }
            if (currentLast != null) {
                // 绘制上一次的识别点
                paint.setAlpha(resultAlpha / 2);
                paint.setColor(pointColor);
                synchronized (currentLast) {
                    float radius = pointRadius / 2.0f;
                    for (ResultPoint point : currentLast) {
                        // 计算实际坐标：加上取景框的左上角偏移
                        int displayX = (int) (point.getX() * scaleX) + frameLeftOffset;
                        int displayY = (int) (point.getY() * scaleY) + frameTopOffset;
                        canvas.drawCircle(displayX, displayY, radius, paint);
                    }
                }
            }

            // 只刷新扫描框的内容区域
            postInvalidateDelayed(refreshDelay, frame.left - pointRadius, frame.top - pointRadius, frame.right + pointRadius, frame.bottom + pointRadius);

        }
    }

    /**
     * Adds a point to whichever list is current at call time, holding that list's lock so onDraw
     * can't iterate it mid-change.
     */
    public void addPossibleResult(ResultPoint point) {
        List<ResultPoint> points = possibleResults;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > maxPossibleResults) {
                // trim it
                points.subList(0, size - maxPossibleResults / 2).clear();
            }
        }
    }

    public void setResultBitmap(Bitmap barcode) {
        this.resultBitmap = barcode;
        invalidate();
    }

    /**
     * The field is cleared before recycling so a later onDraw never touches the recycled bitmap;
     * callers must not reuse a bitmap they passed to setResultBitmap after this.
     */
    public void clearResultBitmap() {
        Bitmap bitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        invalidate();
    }

    /**
     * Draws a 1 px grey outline, then eight filled bars forming an L at each corner, 3 dp thick
     * and 12 dp long, laid along the inside of the frame edges; it leaves the shared paint in FILL
     * style for the later draws.
     */
    public final void drawFrame(Canvas canvas, Rect frame) {
        // 绘制外层边框
        int borderColor = Color.parseColor("#757575");
        paint.setColor(borderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);

        // 绘制四个角落的L型边框
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        int lineWidth = ConvertUtils.dp2px(3f); // L型边框宽度
        int lineLength = ConvertUtils.dp2px(12f); // L型边框长度
        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + lineWidth, frame.top + lineLength, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + lineLength, frame.top + lineWidth, paint);

        // 右上角
        canvas.drawRect(frame.right - lineWidth, frame.top, frame.right, frame.top + lineLength, paint);
        canvas.drawRect(frame.right - lineLength, frame.top, frame.right, frame.top + lineWidth, paint);

        // 左下角
        canvas.drawRect(frame.left, frame.bottom - lineLength, frame.left + lineWidth, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - lineWidth, frame.left + lineLength, frame.bottom, paint);

        // 右下角
        canvas.drawRect(frame.right - lineWidth, frame.bottom - lineLength, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - lineLength, frame.bottom - lineWidth, frame.right, frame.bottom, paint);
    }

    /**
     * Advances the band 10 px per draw and wraps at the bottom, e.g. with top 400 and bottom 1000
     * the first call sets 400 then 410, and the call after reaching 1000 restarts at 400; the 30
     * px band can reach up to 30 px past frame.bottom.
     */
    public final void drawLaser(Canvas canvas, Rect frame) {
        // 初始化扫描线位置
        if (laserPosition == 0) {
            laserPosition = frame.top;
        }

        // 扫描线移动
        if (laserPosition >= frame.bottom) {
            laserPosition = frame.top;
        } else {
            laserPosition += laserStep;
        }

        // 绘制扫描线
        Rect laserRect = new Rect(frame.left, laserPosition, frame.right, laserPosition + 30);
        canvas.drawBitmap(laserBitmap, null, laserRect, paint);
    }

    /**
     * Draws a fixed hint sentence under the frame in textColor at 15 dp, reusing the shared paint.
     */
    public final void drawHintText(Canvas canvas, Rect frame, int width) {
        String hint = "将二维码放入框内，即可自动扫描";
        int textSize = ConvertUtils.dp2px(15f);
        int textY = frame.bottom + ConvertUtils.dp2px(46f);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The hint is centred across the whole canvas width. For example, width 1080 with text 600
        // wide gives x = 240. The baseline sits ConvertUtils.dp2px(46f) below the frame.
        float textX = (width - (int) paint.measureText(hint)) / 2.0f;
        canvas.drawText(hint, textX, textY, paint);
    }
}
