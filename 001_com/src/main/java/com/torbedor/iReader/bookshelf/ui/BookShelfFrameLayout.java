/*
 * Draws a dimmed overlay with a light circle that grows from a book cover's position toward the
 * middle of the area below the shelf header, then draws its children once the circle is fully
 * open. reveal sets the direction and the start point. For opening it marks progress as -1, and
 * the next dispatchDraw starts RevealAnimation, whose applyTransformation moves progress between 0
 * and 1 and invalidates on each frame. Children are drawn only when progress is exactly 1. A
 * touch-down anywhere on the layout is consumed and reported to the shadow-area listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.DeviceInfor;

import r8.ViewCallback;

public class BookShelfFrameLayout extends FrameLayout {

    /**
     * Top-left corner of the cover the circle starts from; 0 means unset, and dispatchDraw then
     * derives it from the view centre and the cover size.
     */
    public int circleX;
    public int circleY;
    /**
     * Animation state: -1 means an opening reveal is waiting for the next draw, and 0 to 1 is the
     * open fraction.
     */
    public float progress = 0;
    /**
     * Half the view diagonal, cached on the first draw once nonzero; for example, a 1080 by 1920
     * view gives sqrt(540² + 960²), about 1101.
     */
    public float maxRadius;
    public RevealAnimation revealAnimation = new RevealAnimation();
    public int centerX;
    public int centerY;
    public int halfImageWidth;
    public int halfImageHeight;
    public boolean revealing;
    public Rect bounds;
    public String label;

    public BookShelfFrameLayout(Context context) {
        super(context);
        initPaintAndBounds();
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndBounds();
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaintAndBounds();
    }

    /**
     * Every constructor runs this, so paint is set before any dispatchDraw.
     */
    private void initPaintAndBounds() {
        bounds = new Rect(0, 0, DeviceInfor.DisplayWidth(), ViewShelfHeadParent.headHeight);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void updateBounds() {
        if (bounds == null) {
            bounds = new Rect(0, 0, DeviceInfor.DisplayWidth(), ViewShelfHeadParent.headHeight);
        } else {
            bounds.set(0, 0, DeviceInfor.DisplayWidth(), ViewShelfHeadParent.headHeight);
        }
    }

    public static final int ANIMATION_DURATION = 250;
    public Paint paint;

    public class RevealAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Opening runs progress from 0 up to 1; closing runs it from 1 down to 0.
            if (revealing) {
                progress = interpolatedTime;
            } else {
                progress = 1 - interpolatedTime;
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(ANIMATION_DURATION);
        }

    }

    public void reveal(boolean reveal, int x, int y, Animation.AnimationListener l) {
        revealing = reveal;
        // Only positive coordinates replace the stored start point, so 0 or a negative value keeps
        // the last point or the default.
        if (x > 0) {
            circleX = x;
        }
        if (y > 0) {
            circleY = y;
        }
        revealAnimation.setAnimationListener(l);
        // Opening defers the start to dispatchDraw through the -1 marker; closing starts at once
        // from the current progress.
        if (revealing) {
            progress = -1;
            invalidate();
        } else {
            startAnimation(revealAnimation);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        // A new run starts only at the rest values, so a call in the middle of an animation is
        // ignored.
        if (progress == -1||progress==0||progress==1) {
            super.startAnimation(animation);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Resets the marker to 0 before starting, which also lets the startAnimation guard pass.
        if (revealing && progress == -1) {
            progress = 0;
            startAnimation(revealAnimation);
        }

        if (centerX == 0) {
            centerX = getWidth() / 2;
        }

        if (centerY == 0) {
            centerY = getHeight() / 2;
        }
        if (halfImageWidth == 0) {
            halfImageWidth = BookImageView.coverWidth / 2;
        }
        if (halfImageHeight == 0) {
            halfImageHeight = BookImageView.coverHeight / 2;
        }
        if (circleX == 0) {
            circleX = centerX - halfImageWidth;
        }
        if (circleY == 0) {
            circleY = centerY - halfImageHeight;
        }
        float hC = getHeight() / 2.0F;
        if (maxRadius == 0) {
            maxRadius = (float) Math.sqrt(centerX * centerX + hC * hC);
        }

        // The overlay alpha rises from 0 to 100 out of 255 as progress goes from 0 to 1.
        paint.setColor(Color.argb((int) (100 * progress), 0, 0, 0));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.save();
        paint.setColor(0xFFFCFCFC);
        // Clips the circle to the area below the shelf header.
        canvas.clipRect(0, ViewShelfHeadParent.headHeight, getWidth(), getHeight());

        // Linear interpolation: at progress 0 the centre is the cover centre, and at 1 it is the
        // horizontal centre, at half the view height plus the header height.
        float animatedCenterX = circleX + halfImageWidth + (centerX - (circleX + halfImageWidth)) * progress;
        float animatedCenterY = circleY + halfImageHeight + (hC + ViewShelfHeadParent.headHeight - (circleY + halfImageHeight)) * progress;

        canvas.drawCircle(animatedCenterX, animatedCenterY, maxRadius * progress, paint);
        canvas.restore();

        if (progress == 1) {
            super.dispatchDraw(canvas);
        }
    }

    public ViewCallback shadowAreaClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true on down even when no listener is set, so the rest of the gesture stays with
        // this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (shadowAreaClickListener != null) {
                shadowAreaClickListener.onView(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The folder name is being edited: a tap on the bottom bar only closes the folder. */
    public boolean folderMode;

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setmIClickShadowAreaListener(ViewCallback l) {
        this.shadowAreaClickListener = l;
    }

}
