/*
 * Replaces ScaleAnimation's own interpolation with a fixed pulse. Progress is cut into five
 * 0.2-wide segments running from the start scale to 1.2, then 0.8, 1.2, 0.9 and finally 1. Within
 * each segment the scale is interpolated linearly. initialize must run before frames are applied,
 * because it turns the pivot fractions into pixel coordinates that applyTransformation then uses.
 */
package app.store;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Scale animation that pulses a view in five equal steps around a pivot point.
 */
public class PulseScaleAnimation extends ScaleAnimation {

    /**
     * Working values that each segment overwrites on every frame; the constructor's toX and toY
     * are not used by the segments.
     */
    public float startX;
    public float endX;
    public float startY;
    public float endY;
    public float pivotX = 0;
    public float pivotY = 0;
    public int pivotXType = Animation.RELATIVE_TO_SELF;
    public int pivotYType = Animation.RELATIVE_TO_SELF;
    /**
     * These keep the constructor inputs, so repeated initialize calls resolve the pivot from the
     * original fractions instead of from pixels resolved earlier.
     */
    private final float initialStartX;
    private final float initialStartY;
    private final float pivotXValue;
    private final float pivotYValue;

    public PulseScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        super(fromX, toX, fromY, toY, pivotX, pivotY);
        startX = fromX;
        endX = toX;
        startY = fromY;
        endY = toY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        initialStartX = fromX;
        initialStartY = fromY;
        pivotXValue = pivotX;
        pivotYValue = pivotY;
        pivotXType = Animation.RELATIVE_TO_SELF;//相对坐标类型，相对自己
        pivotYType = Animation.RELATIVE_TO_SELF;
    }

    /**
     * The setters only store values; the next frame's segment resets them, so outside calls have
     * no lasting effect.
     */
    public void setStartScale(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setEndScale(float x, float y) {
        endX = x;
        endY = y;
    }

    // 分段缩放：每 0.2 的进度为一段，每段从起始比例插值到结束比例
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Progress below 0 or at 1 and above matches no segment, so the scale ends at exactly 1.
        float sx = 1.0f;
        float sy = 1.0f;
        // Multiplying by 5 maps the segment's 0.2 width onto 0 to 1; with a start of 1 and
        // progress 0.1, the scale is 1 + 0.2 × 0.1 × 5 = 1.1.
        if (interpolatedTime >= 0 && interpolatedTime < 0.2) {
            setStartScale(initialStartX, initialStartY);
            setEndScale(1.2f, 1.2f);
            sx = startX + (endX - startX) * interpolatedTime * 5f;
            sy = startY + (endY - startY) * interpolatedTime * 5f;
        } else if (interpolatedTime >= 0.2 && interpolatedTime < 0.4) {
            if (interpolatedTime >= 0.2) {
                // This segment starts at 1.2, where the previous one ended.
                setStartScale(1.2f, 1.2f);
            }
            setEndScale(0.8f, 0.8f);
            // At progress 0.3: 1.2 + (0.8 − 1.2) × 0.1 × 5 = 1.0, halfway through the shrink.
            sx = startX + (endX - startX) * (interpolatedTime - 0.2f) * 5f;
            sy = startY + (endY - startY) * (interpolatedTime - 0.2f) * 5f;

        } else if (interpolatedTime >= 0.4 && interpolatedTime < 0.6) {
            if (interpolatedTime >= 0.4) {
                setStartScale(0.8f, 0.8f);
            }
            setEndScale(1.2f, 1.2f);
            sx = startX + (endX - startX) * (interpolatedTime - 0.4f) * 5f;
            sy = startY + (endY - startY) * (interpolatedTime - 0.4f) * 5f;

        } else if (interpolatedTime >= 0.6 && interpolatedTime < 0.8) {
            if (interpolatedTime >= 0.6) {
                setStartScale(1.2f, 1.2f);
            }
            setEndScale(0.9f, 0.9f);
            sx = startX + (endX - startX) * (interpolatedTime - 0.6f) * 5f;
            sy = startY + (endY - startY) * (interpolatedTime - 0.6f) * 5f;
        } else if (interpolatedTime >= 0.8 && interpolatedTime < 1) {
            if (interpolatedTime >= 0.8) {
                setStartScale(0.9f, 0.9f);
            }
            setEndScale(1, 1);
            sx = startX + (endX - startX) * (interpolatedTime - 0.8f) * 5f;
            sy = startY + (endY - startY) * (interpolatedTime - 0.8f) * 5f;
        }
        // Scaling about pivot (0, 0) is the same as scaling about the origin, so both branches
        // agree in that case.
        if (pivotX == 0 && pivotY == 0) {
            //未设置中心点时只设置scale值
            t.getMatrix().setScale(sx, sy);
        } else {
            //设置scale值的同时设置pivot点的坐标(x,y)
            t.getMatrix().setScale(sx, sy, pivotX, pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        //按坐标类型把中心点换算成绝对坐标
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
