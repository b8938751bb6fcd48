package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image that opens from the rectangle it was tapped in (growing from the initial
 * scale at the starting position to fit the view), zooms with two fingers, pans while zoomed, and
 * closes on a tap, shrinking back into that rectangle. The share bar is offered while the image
 * sits at its fitted size.
 */
public class PinchImageView extends ImageView {

    public interface onImageViewStateChangeListener {
        void onImageViewShow();

        void onImageViewDismiss();

        void onShareShow();

        void onShareHide();
    }

    public static final float MAX_SCALE = 4f;
    public static final long ANIM_DURATION = 250L;

    public final Matrix matrix = new Matrix();
    public final Matrix fitMatrix = new Matrix();
    public Rect imageViewRect;
    public Bitmap bgNinePath;
    public float startX;
    public float startY;
    public float initalScale = 1f;
    public boolean needAnimationOnShow;
    public boolean hasOpenAnim;
    public boolean isFirstFix = true;
    public boolean dismissing;
    public boolean shareShown;
    public onImageViewStateChangeListener stateListener;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale() / fitScale();
                float factor = detector.getScaleFactor();
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() > fitScale()) {
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dismiss();
                return true;
            }
        });
    }

    public void setImageViewRect(Rect rect) {
        imageViewRect = rect;
    }

    public void setImageViewBgNinePath(Bitmap bitmap) {
        bgNinePath = bitmap;
    }

    public void setStartingPosition(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setInitalScale(float scale) {
        initalScale = scale;
    }

    public void setisNeedAnimationOnShow(boolean need) {
        needAnimationOnShow = need;
    }

    public void setisHasOpenAnim(boolean has) {
        hasOpenAnim = has;
    }

    public void setIsFirstFix(boolean first) {
        isFirstFix = first;
    }

    public void setonImageViewStateChangeListener(onImageViewStateChangeListener listener) {
        stateListener = listener;
    }

    private float[] values() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    public float currentScale() {
        return values()[Matrix.MSCALE_X];
    }

    public float fitScale() {
        float[] v = new float[9];
        fitMatrix.getValues(v);
        return v[Matrix.MSCALE_X] == 0 ? 1f : v[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        setImageMatrix(matrix);
        boolean atFit = Math.abs(currentScale() - fitScale()) < 0.01f;
        if (stateListener != null && atFit != shareShown) {
            shareShown = atFit;
            if (atFit) {
                stateListener.onShareShow();
            } else {
                stateListener.onShareHide();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        if (isFirstFix) {
            isFirstFix = false;
            if (needAnimationOnShow) {
                animateBetween(startMatrix(d), fitMatrix, false);
            } else {
                matrix.set(fitMatrix);
                applyMatrix();
                if (stateListener != null) {
                    stateListener.onImageViewShow();
                }
            }
        }
    }

    /** The image scaled by the initial scale and centred on the starting position. */
    private Matrix startMatrix(Drawable d) {
        Matrix m = new Matrix();
        m.setScale(initalScale, initalScale);
        m.postTranslate(startX - d.getIntrinsicWidth() * initalScale / 2f,
                startY - d.getIntrinsicHeight() * initalScale / 2f);
        return m;
    }

    private void animateBetween(Matrix from, Matrix to, final boolean closing) {
        final float[] a = new float[9];
        final float[] b = new float[9];
        from.getValues(a);
        to.getValues(b);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float[] v = new float[9];
                for (int i = 0; i < 9; i++) {
                    v[i] = a[i] + (b[i] - a[i]) * f;
                }
                matrix.setValues(v);
                setImageMatrix(matrix);
                if (f >= 1f) {
                    finishAnimation(closing);
                }
            }
        });
        animator.start();
    }

    private void finishAnimation(boolean closing) {
        if (closing) {
            if (stateListener != null) {
                stateListener.onImageViewDismiss();
            }
        } else {
            applyMatrix();
            if (stateListener != null) {
                stateListener.onImageViewShow();
            }
        }
    }

    /** Closes the image, shrinking it back into its rectangle when it opened from one. */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        Drawable d = getDrawable();
        if (needAnimationOnShow && d != null && d.getIntrinsicWidth() > 0) {
            animateBetween(new Matrix(matrix), startMatrix(d), true);
        } else {
            finishAnimation(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (bgNinePath != null && !bgNinePath.isRecycled() && d != null) {
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(bounds);
            canvas.drawBitmap(bgNinePath, null, bounds, null);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissing) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && currentScale() < fitScale()) {
            animateBetween(new Matrix(matrix), fitMatrix, false);
        }
        return true;
    }
}
