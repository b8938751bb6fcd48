/*
 * Draws a translucent filled circle at the touch point that grows and fades after the finger
 * lifts. Touch handling records the point and sets a start radius and a target radius. The nested
 * Animation drives a shared progress value from 0 to 1, and each frame asks for a redraw. onDraw
 * turns that progress into a radius and an alpha. A sticky cancel flag, set when a drag leaves the
 * view, makes onDraw skip the interpolation until the next touch-down.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

/**
 * 水波纹涟漪效果
 */
public class RippleView extends View {

    /**
     * Length of one ripple in milliseconds, applied in RippleAnimation.initialize each time the
     * animation starts.
     */
    public static final long ANIMATION_DURATION = 400;
    public Paint paint;
    /**
     * radius is the size the circle grows to, and startRadius is where it begins; onDraw
     * interpolates between them.
     */
    public float radius, startRadius;
    public float touchX, touchY;
    public float maxAlpha;
    public RippleAnimation rippleAnimation;
    /**
     * Runs from 0 to 1. The animation callback writes it, and resetProgress sets it back to 0 on
     * touch-down.
     */
    public float progress;
    public boolean animationEnabled;
    public float density;
    /**
     * While set, onDraw keeps the drawn radius at 0 and uses the full maxAlpha. It is cleared only
     * on touch-down or by setRippleColor.
     */
    public boolean canceled;
    /**
     * Held in parent coordinates because it is built from getLeft/getTop; the move check converts
     * event points to match.
     */
    public Rect bounds;

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public void init() {
        // Screen density, used by toPx to scale the fixed 30-unit start radius.
        density = getContext().getResources().getDisplayMetrics().density;

        rippleAnimation = new RippleAnimation();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // animationEnabled is still false at this point, so this call only sets the paint color
        // and does not start an animation.
        setRippleColor(Color.WHITE);
        // maxAlpha is in the Paint 0-255 range, so 100 gives a partly transparent ripple at its
        // start.
        setMaxAlpha(100f);
        setAnimationEnabled(true);
    }

    public void setRippleColor(int color) {
        this.paint.setColor(color);
        // While animations are enabled, a color change restarts the animation from its beginning
        // and clears canceled so onDraw interpolates again.
        if (animationEnabled) {
            rippleAnimation.cancel();
            canceled = false;
            this.startAnimation(rippleAnimation);
        }
    }

    /**
     * Static setter that the inner animation calls on each frame.
     */
    public static void setProgress(RippleView object, float value) {
        object.progress = value;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float tmp_radius = 0;

        if (!canceled) {
            // The radius moves from startRadius at progress 0 to radius at progress 1. For
            // example, start 30, target 130 and progress 0.5 give 130 - 100*0.5 = 80. With
            // maxAlpha 100, the alpha at that point is 50.
            tmp_radius = radius - (radius - startRadius) * (1 - progress);
            paint.setAlpha((int) (maxAlpha - progress * maxAlpha));
        } else {
            paint.setAlpha((int) this.maxAlpha);
        }
        canvas.drawCircle(touchX, touchY, tmp_radius, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so the move check in onTouchEvent stays in step with the view's
        // current position.
        bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With animations disabled, the touch point is not recorded and only the default handling
        // runs.
        if (!animationEnabled)
            return super.onTouchEvent(event);
        touchX = event.getX();
        touchY = event.getY();
        // The default handling still runs, so clicks work; its result decides what is returned
        // below.
        boolean val = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && this.isEnabled()) {
            canceled = false;
            resetProgress();
            // radius equals startRadius, so until the finger lifts the circle stays fixed at the
            // start size.
            radius = startRadius = toPx(30);
            invalidate();
            // Returning true when super did not consume the event keeps the later move and up
            // events coming to this view.
            if (!val) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.isEnabled()) {
            // Event coordinates are local, so getLeft/getTop are added to compare against bounds.
            // The |= keeps the flag set even if the finger comes back inside.
            canceled |= !bounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
            invalidate();
            if (!val) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && this.isEnabled()) {
            // 判断哪个点落在哪个象限

            float total_width = getWidth();
            // On lift, the target radius becomes the distance from the touch point to the corner
            // diagonally opposite its quadrant. A point on a midline takes the first branch that
            // matches.
            float total_height = getHeight();

            //左上角
            if (touchX <= total_width / 2 && touchY <= total_height / 2) {
                // For example, a 200x100 view touched at (20,10) gives sqrt(180² + 90²) ≈ 201.2,
                // the distance to the bottom-right corner.
                radius = (float) Math.sqrt((total_width - touchX) * (total_width - touchX) + (total_height - touchY) * (total_height - touchY));
            }
            //右上角
            else if (touchX >= total_width / 2 && touchY <= total_height / 2) {
                radius = (float) Math.sqrt(touchX * touchX + (total_height - touchY) * (total_height - touchY));
            }
            //左下角
            else if (touchX <= total_width / 2 && touchY >= total_height / 2) {
                radius = (float) Math.sqrt((total_width - touchX) * (total_width - touchX) + (touchY) * (touchY));
            }
            //右下角
            else if (touchX >= total_width / 2 && touchY >= total_height / 2) {
                radius = (float) Math.sqrt(touchX * touchX + touchY * touchY);
            }

            // Cancelling first makes a repeated tap restart the ripple from progress 0 instead of
            // continuing the one already running.
            rippleAnimation.cancel();
            this.startAnimation(rippleAnimation);

            if (!val) {
                return true;
            }
        }
        return val;
    }

    public final void resetProgress() {
        progress = 0;
    }

    /**
     * Scales by density and rounds half up. For example, 30 at density 2.75 gives 82.5 + 0.5 = 83.
     */
    public final int toPx(int sp) {
        return (int) (sp * density + 0.5f);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    /**
     * Applies no transform of its own; it only forwards the eased time to the view's progress.
     */
    public class RippleAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Duration and interpolator are set before super.initialize on every start.
            setDuration(ANIMATION_DURATION);
            setInterpolator(new AccelerateDecelerateInterpolator());
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime has already passed through the accelerate-decelerate curve, so the
            // growth eases in and out.
            setProgress(RippleView.this, interpolatedTime);
            // Schedules the redraw for the next animation frame so onDraw picks up the new
            // progress.
            ViewCompat.postInvalidateOnAnimation(RippleView.this);
        }

    }
}
