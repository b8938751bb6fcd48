/*
 * Draws a spinning arc as a loading indicator. SpinAnimation repeats forever in 1.5 s cycles and
 * on each frame stores its interpolated time in progress and invalidates the view. onDraw rotates
 * the canvas by progress turns and draws an arc in bounds, which onSizeChanged computes.
 * restartAnimation clears any running animation and starts the spin again.
 */
package app.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.tools.Util;

public class CircleProgressView extends View {
    public float progress;
    public Paint paint;
    public int strokeWidth;
    public RectF bounds;

    /**
     * The animation writes this view's progress field.
     */
    public SpinAnimation animation = new SpinAnimation();

    public void restartAnimation() {
        clearAnimation();
        startAnimation(animation);
    }

    public CircleProgressView(Context context) {
        super(context);
        strokeWidth = Util.dipToPixel(getContext(), 3);
        paint = new Paint();
        paint.setColor(0xAAFFFFFF);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the arc path, which is why bounds is inset by its width.
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(progress * 360, getWidth() / 2, getHeight() / 2);
        // The arc grows during the first half of the cycle and shrinks during the second
        if (progress < 0.5) {
            // Example: at progress 0.25 the canvas turns 90 degrees and the arc sweeps 150 degrees
            // from 360; at 0.75 it turns 270 and sweeps -150 from 300.
            canvas.drawArc(bounds, 360, progress * (360 + 240), false, paint);
        } else {
            canvas.drawArc(bounds, 300, -(1 - progress) * (360 + 240), false, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by strokeWidth keeps the stroke inside the view.
        bounds = new RectF(strokeWidth, strokeWidth, getWidth()-strokeWidth, getHeight()-strokeWidth);
    }

    public Animation getSpinAnimation() {
        return animation;
    }

    public class SpinAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Set in initialize, so these override values set before the animation starts.
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setDuration(1500);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Goes from 0 to 1 in each 1.5 s cycle.
            progress = interpolatedTime;
            invalidate();
        }
    }
}
