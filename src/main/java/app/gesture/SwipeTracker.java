/*
 * Tracks a one-dimensional scroll position against a page count and a threshold, and turns touch
 * moves into offsets. onTouchDown starts a drag and seeds the last point. onTouchMove takes the
 * delta since that point and passes it to applyDrag, which subclasses override; the resulting
 * offsets are only stored. The position changes only through setPosition, which keeps the previous
 * value so that crossedThreshold, reachedEnd, isEnteringPage and hasLeftStart can detect a
 * transition between two consecutive positions. The threshold is tied to pageCount through scale,
 * and setPageCount, setScale and setThreshold each keep the two consistent.
 */
package app.gesture;

import android.graphics.PointF;

/**
 * 用于追踪滑动手势的位置和状态的。这个类维护了当前位置、上一个位置以及阈值等重要状态。
 */
public class SwipeTracker {

    public static final int INITIAL_VALUE = 0;

    public int pageCount; // 总页面数，用于计算进度
    public float offsetX; // X轴偏移量
    public float offsetY; // Y轴偏移量
    public int threshold = INITIAL_VALUE; // 普通的阈值
    public PointF lastPoint = new PointF(); // 记录上一次的触点位置

    public int position = INITIAL_VALUE; // 当前位置
    public int previousPosition = INITIAL_VALUE; // 上一个位置
    public int startPosition = INITIAL_VALUE; // 开始位置
    public float scale = 1.2f; // 阈值超出的 比例
    public float dragFactor = 1.7f; // 拖动距离与偏移距离的比例
    public boolean dragging = false; // 表示当前是否正在拖动 在 onTouchDown 时，dragging 设置为 true，表示现在用户已经开始触摸屏幕，并且手指可能正在移动。在 onTouchUp 时，dragging 设置为 false，表示现在用户已经抬起了手指，停止了触摸屏幕。
    public int fixedThreshold = -1;  // 定义阈值 -1 表示没有设置阈值，即使用 pageCount 作为阈值；如果设置了阈值，则使用该阈值
    public int finalPosition = INITIAL_VALUE;


    // 更新当前位置，将之前的位置存储到 previousPosition 中
    public final void setPosition(int newPosition) {
        previousPosition = position;
        position = newPosition;
        // The callback runs after both fields are updated, so overrides see the new state in the
        // getters as well.
        onPositionChanged(newPosition, previousPosition);
    }

    // 位置变更时的回调方法，子类可以重写该方法来响应位置变化
    public void onPositionChanged(int newPosition, int previousPosition) {
        // 默认为空，供子类实现
    }

    // 设置总页面数，并更新阈值
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // With the default scale 1.2, pageCount 10 gives threshold 12.
        updateThreshold();
    }

    // 设置X轴和Y轴的偏移量
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // 设置阈值，并动态计算缩放比例
    public void setThreshold(int threshold) {
        // Derived from the current pageCount, so set the page count first. pageCount 10 and
        // threshold 5 give scale 0.5. Float division makes pageCount 0 give Infinity or NaN rather
        // than throwing.
        scale = threshold * 1.f / pageCount;
        this.threshold = threshold;
    }

    // 设置缩放系数，并更新阈值
    public void setScale(float scale) {
        this.scale = scale;
        // The result is truncated: pageCount 10 and scale 0.55 give 5.
        threshold = (int) (pageCount * scale); // 根据缩放系数更新阈值
    }

    /**
     * @param dragFactor 拖动距离 与 偏移距离的比例
     *                   设置拖动的影响因子 值越大 偏移量越小
     */
    public void setDragFactor(float dragFactor) {
        this.dragFactor = dragFactor;
    }

    // 设置固定的阈值用于特定的判断
    public void setFixedThreshold(int fixedThreshold) {
        this.fixedThreshold = fixedThreshold;
    }

    // 复制另一 SwipeTracker 的状态
    public void copyFrom(SwipeTracker other) {
        // Only these three fields are copied; threshold, scale, offsets and drag state stay as
        // they were.
        position = other.position;
        previousPosition = other.previousPosition;
        pageCount = other.pageCount;
    }

    // 根据缩放系数、页面数量更新阈值
    public void updateThreshold() {
        threshold = (int) (scale * pageCount);
    }

    // 判断是否为负数
    public boolean isNegative(int number) {
        return number < 0;
    }

    // 判断是否滚动过阈值
    public boolean crossedThreshold() {
        // True only on the step that crosses: 11 to 12 with threshold 12 is true, but the next
        // step from 12 to 13 is false.
        return previousPosition < getThreshold() && position >= getThreshold();
    }

    // 获取当前位置的滚动进度 （位置比）
    public float getProgress() {
        // A page count of 0 yields 0 instead of the NaN or Infinity a float division would give.
        return pageCount == 0 ? 0 : position * 1.f / pageCount;
    }

    // 获取当前位置
    public int getPosition() {
        return position;
    }

    // 获取总页面数
    public int getPageCount() {
        return pageCount;
    }

    // 获取上一位置的进度 （上一位置比）
    public float getPreviousProgress() {
        return pageCount == 0 ? 0 : previousPosition * 1.f / pageCount;
    }

    // 获取上一个位置
    public int getPreviousPosition() {
        return previousPosition;
    }

    // 获取有效的阈值 实际用的阈值
    public int getEffectiveThreshold() {
        // The default of -1 means pageCount is used; any value of 0 or more, including 0,
        // overrides it.
        return fixedThreshold < 0 ? pageCount : fixedThreshold;
    }

    // 获取当前设置的阈值
    public int getThreshold() {
        return threshold;
    }

    // 获取当前的X轴偏移量
    public float getOffsetX() {
        return offsetX;
    }

    // 获取当前的Y轴偏移量
    public float getOffsetY() {
        return offsetY;
    }

    // 获取当前的缩放系数
    public float getScale() {
        return scale;
    }

    // 获取拖动的影响因子
    public float getDragFactor() {
        return dragFactor;
    }

    // 设置当前位置为最终位置
    public void markFinalPosition() {
        finalPosition = position;
    }

    public boolean hasReachedFinal() {
        // finalPosition starts at 0, so every non-negative position counts as reached until
        // markFinalPosition is called.
        return position >= finalPosition;
    }

    public boolean hasMoved() {
        // Compares against the position saved by the last onTouchDown.
        return position != startPosition;
    }

    public boolean isAt(int position) {
        return this.position == position;
    }

    public boolean isAtStart() {
        return position == INITIAL_VALUE;
    }

    public boolean isAtThreshold() {
        return position >= getThreshold();
    }

    /**
     * @return 刚回到初始位置
     */
    public boolean hasLeftStart() {
        // True only on the step that lands on 0 from another value.
        return previousPosition != INITIAL_VALUE && isAtStart();
    }

    /**
     * @return 当前滚动的位置已经超过了初始位置，正处于移动状态
     */
    public boolean isPastStart() {
        return position > INITIAL_VALUE;
    }

    /**
     * @return 当前滚动的位置超过了 "阈值"，也就是说，滚动的位置已经越过了预设的某个边界值
     */
    public boolean isPastThreshold() {
        return position > getEffectiveThreshold();
    }

    /**
     * @return 滚动到达结束位置
     */
    public boolean reachedEnd() {
        // Like crossedThreshold, this holds only on the step that reaches or passes pageCount.
        return previousPosition < pageCount && position >= pageCount;
    }

    /**
     * @return 刚离开初始位置
     */
    public boolean isEnteringPage() {
        return previousPosition == INITIAL_VALUE && isPastStart();
    }

    // 根据拖动距离设置偏移量
    public void applyDrag(float x, float y, float dragX, float dragY) {
        // The default dragFactor of 1.7 turns a 17-pixel vertical move into an offset of 10; the
        // horizontal move passes through unscaled.
        setOffset(dragX, dragY / dragFactor);
    }


    public boolean isDragging() {
        return dragging;
    }


    // 触摸按下时的处理
    public void onTouchDown(float x, float y) {
        dragging = true;
        startPosition = position;
        lastPoint.set(x, y);
    }

    // 松开触摸
    public void onTouchUp() {
        dragging = false;
    }

    /**
     * 计算 滚动偏差值
     */
    public final void onTouchMove(float x, float y) {
        // Deltas are measured from the previous move, not from touch-down, so onTouchDown must
        // seed lastPoint first; otherwise the first delta is measured from (0, 0).
        float dragX = x - lastPoint.x;
        float dragY = y - lastPoint.y;

        applyDrag(x, y, dragX, dragY);

        // Updated after applyDrag, so overrides still see the old point in lastPoint.
        lastPoint.set(x, y);
    }
}
