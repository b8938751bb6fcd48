/*
 * Maps animation progress through a cubic Bézier easing curve with end points fixed at (0,0) and
 * (1,1) and two inner control points taken from the constructor. Each call samples the curve to
 * find the parameter whose x reaches the input, then returns the y at that parameter. mSampleIndex
 * keeps the last hit, so rising inputs resume the search instead of rescanning.
 */
package reader;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    public static final int SAMPLE_COUNT = 4096;
    public int mSampleIndex = 0;
    public final PointF control1 = new PointF();
    public final PointF control2 = new PointF();

    public BezierInterpolator(float point1X, float point1Y, float point2X, float point2Y) {
        control1.x = point1X;
        control1.y = point1Y;
        control2.x = point2X;
        control2.y = point2Y;
    }

    /**
     * Cubic Bernstein form for one coordinate: with end points 0 and 1 and both inner points 0.25,
     * progress 0.5 gives 0.375*0.25 + 0.375*0.25 + 0.125 = 0.3125.
     */
    public static double cubicBezier(double progress, double point1, double point2, double point3, double point4) {
        double invProgress = (1 - progress);
        return invProgress * invProgress * invProgress * point1 + 3 * invProgress * invProgress * progress * point2
                + 3 * invProgress * progress * progress * point3 + progress * progress * progress * point4;
    }

    @Override
    public float getInterpolation(float input) {
        double x = input;
        // 从上次命中的采样点继续查找 x 达到 input 的位置
        if (mSampleIndex > 0 && cubicBezier((mSampleIndex - 1) * (1.0f) / (SAMPLE_COUNT), 0, control1.x, control2.x, 1) >= input) {
            mSampleIndex = 0;
        }
        // Linear scan over SAMPLE_COUNT steps. If no sample reaches the input, x stays at the last
        // sample, 4095/4096.
        for (int i = mSampleIndex; i < SAMPLE_COUNT; i++) {
            x = i * (1.0f) / (SAMPLE_COUNT);
            double v = cubicBezier(x, 0, control1.x, control2.x, 1);
            if (v >= input) {
                mSampleIndex = i;
                break;
            }
        }
        double y = cubicBezier(x, 0.0, control1.y, control2.y, 1.0);
        // Values near the end snap to exactly 1 and clear the cache, so the next run starts its
        // search at zero.
        if (y > 0.999) {
            y = 1;
            mSampleIndex = 0;
        }
        return (float) y;
    }
}
