/*
 * Extends the swipe tracker so that downward drags below the touch-down point move with
 * resistance, while upward drags use the base behaviour. The finger's travel is scaled by
 * elasticFactor and added to the position at touch-down. That result follows the finger linearly
 * up to elasticRange and is eased by a parabola beyond it. onTouchDown records the start point,
 * applyDrag sets the offset and targetRatio, and onTouchUp or markFinalPosition freeze
 * snapPosition and snapRatio, which computeSnapRatio then rescales as the position changes.
 * elasticRange, which also serves as the threshold, stays 0 until setPageCount runs.
 */
package app.gesture;

/**
 * 用于实现弹性滚动行为。
 * 它继承自 SwipeTracker 类，并扩展了弹性滚动的功能。
 */
public class ElasticTracker extends SwipeTracker {
    public float touchDownY; // 触摸按下时的 Y 坐标
    public int snapPosition; // 快照位置
    public float downPosition; // 按下时的滚动位置

    public float targetRatio; // 目标滚动比例
    public float elasticFactor = 0.5f; // 弹性因子
    public float elasticRange = 0; // 弹性范围
    public float snapRatio = -1; // 快照比例

    // 标记最终位置
    @Override
    public void markFinalPosition() {
        // Replaces the base behaviour: this records a snapshot of position and ratio instead of
        // setting finalPosition.
        snapPosition = getPosition();
        snapRatio = computeSnapRatio();
    }

    // 触摸松开时的处理
    @Override
    public void onTouchUp() {
        super.onTouchUp();
        snapPosition = getPosition();
        // Keeps the ratio from the last applyDrag call, so a release mid-stretch remembers how far
        // the drag went.
        snapRatio = targetRatio;
    }


    /**
     * 计算应用弹性效果的偏移量
     */
    @Override
    public void applyDrag(float x, float y, float dragX, float dragY) {
        // Moves above the touch-down point get the base scaling, dragY divided by dragFactor.
        if (y < touchDownY) {
            super.applyDrag(x, y, dragX, dragY);
            return;
        }
        // Example: touchDownY 100, y 300, factor 0.5 and downPosition 0 give offsetY 100; with
        // elasticRange 80 the ratio is 1.25.
        float offsetY = (y - touchDownY) * elasticFactor + downPosition;
        float ratio = offsetY / elasticRange;

        // Since y is not above touchDownY here, offsetY is at least downPosition, so a negative
        // ratio needs a negative start position; the vertical offset is then zeroed.
        if (ratio < 0) {
            setOffset(dragX, 0);
            return;
        }

        targetRatio = ratio;
        // 应用弹性效果
        float clampedRatio = Math.min(1, Math.abs(ratio));  // 获取绝对值，限制为 1
        // Overshoot past elasticRange, capped at twice the range and mapped into 0 to 0.5; in the
        // example (100 − 80) / 80 / 4 = 0.0625.
        float adjustedOffset = (float) Math.max(0, Math.min(offsetY - elasticRange, 2 * elasticRange) / elasticRange / 4); // 调整偏移量
        // The "* 2 ... / 2" cancels, so the extra is (a − a²) × elasticRange, at most a quarter of
        // the range: 80 + (0.0625 − 0.0039) × 80 ≈ 84.7.
        float offset = clampedRatio * elasticRange + (float) (adjustedOffset - Math.pow(adjustedOffset, 2)) * 2 * elasticRange / 2; // 计算偏移量

        // The vertical offset is the distance from the current position to the target, after
        // truncating the target to an int.
        setOffset(x, (int) offset - getPosition()); // 应用偏移量
    }

    // 设置页面数量，并更新弹性范围
    @Override
    public void setPageCount(int pageCount) {
        super.setPageCount(pageCount);
        // pageCount 10 gives elasticRange 8.
        elasticRange = pageCount * 4f / 5; // 计算弹性范围
    }

    // 触摸按下时的处理
    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        touchDownY = y;
        downPosition = getPosition();
    }

    // 计算快照比例
    public float computeSnapRatio() {
        if (isDragging()) {
            return targetRatio;
        } else {
            if (snapRatio <= 0) {
                // snapRatio starts at -1, so until a snapshot is taken the ratio is position over
                // range, e.g. 4 / 8 = 0.5.
                return getPosition() * 1.f / getEffectiveThreshold(); // 当快照比例无效时，计算正常的比例
            } else {
                // Scales the saved ratio by how far the position has moved from the snapshot:
                // snapRatio 1.25, snapPosition 84, position 42 give 0.625.
                return snapRatio * getPosition() / snapPosition; // 重新计算快照比例
            }
        }
    }

    // 获取有效阈值
    @Override
    public int getEffectiveThreshold() {
        // Ignores fixedThreshold, so the effective threshold is always the truncated elasticRange.
        return getThreshold();
    }

    // 获取阈值（以弹性范围为准）
    @Override
    public int getThreshold() {
        return (int) elasticRange;
    }

    // 记录目标滚动比例，返回值恒为 0
    public final float computeElasticRatio(float offsetY) {
        float ratio = offsetY / elasticRange;
        targetRatio = ratio;
        float clampedRatio = Math.min(1, Math.abs(ratio));  // 获取绝对值，限制为 1
        float adjustedOffset = (float) Math.max(0, Math.min(offsetY - elasticRange, 2 * elasticRange) / elasticRange / 4);
        Math.pow(adjustedOffset, 2);
        return 0;
    }
}
