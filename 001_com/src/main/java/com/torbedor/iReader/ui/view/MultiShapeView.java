/*
 * Draws a cover image clipped to a circle or rounded rectangle with a stroked border, and
 * cross-fades a newly set bitmap over a placeholder bitmap. Two bitmaps are kept: image, set
 * through onBitmapSet, setImageBitmap or setImageResource, and overlayBitmap, set through
 * onBitmapLoaded, setImageDrawable or the overlay setters. Each is wrapped in a clamped
 * BitmapShader whose local matrix scales it to cover imageRect. updateImageShader and
 * updateOverlayShader both recompute the shared geometry (viewRect, imageRect, circleRadius,
 * imageRadius) and then both matrices. onDraw paints the overlay, then the image, then the border,
 * blending the two layers with animatedFraction from a one-second linear animator.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.CoverView;

public class MultiShapeView extends CoverView {
    public static final int MODE_NONE = 0;
    public static final int STATE_IDLE = 0;
    /**
     * Progress of the fade from 0 to 1; onDraw gives the image an alpha of animatedFraction * 255
     * and the overlay the remainder while animating.
     */
    public float animatedFraction = 0;
    /**
     * True only between the animator's start callback and its end or cancel callback.
     */
    public boolean animating = false;
    /**
     * The final bitmap, drawn above the overlay.
     */
    public Bitmap image;
    public Shader imageShader;
    /**
     * The placeholder layer drawn beneath image and faded out while image fades in.
     */
    public Bitmap overlayBitmap;
    public Shader overlayShader;
    public Paint imagePaint;
    public Paint overlayPaint;
    /**
     * Local matrices of the two shaders, rebuilt on each call to updateImageMatrices.
     */
    public Matrix imageMatrix;
    public Matrix overlayMatrix;
    public Paint borderPaint;

    /**
     * Read only for image: FIT_CROP pins the scaled image to the top instead of centering it
     * vertically.
     */
    public int fitMode;
    public int shape;
    public int borderWidth;
    public int borderColor;
    public Rect clipRect;
    public int coverColor;

    /**
     * Area the bitmaps fill: viewRect inset by the full border width for a circle, by half of it
     * for a rounded rectangle.
     */
    public RectF imageRect;
    /**
     * Whole view bounds; the rounded-rect border is stroked along this rectangle.
     */
    public RectF viewRect;
    /**
     * Adds anti-aliasing and bitmap filtering to every draw made on the canvas in onDraw.
     */
    public PaintFlagsDrawFilter drawFilter;
    /**
     * Radius of the filled circle, half the shorter side of imageRect.
     */
    public float imageRadius;
    /**
     * Radius of the border circle, measured to the centre line of the stroke.
     */
    public float circleRadius;
    public boolean dirty;
    public int pendingColor;
    public ValueAnimator animator;
    public Context context;

    public static final int MODE_STRETCH = 0;
    public static final int FIT_CENTER = 0;
    public static final int FIT_CROP = 1;

    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    public static final int DEFAULT_COVER_COLOR = Color.parseColor("#40333333");
    public float roundRadius;

    public MultiShapeView(Context context) {
        this(context, null);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static void setAnimating(MultiShapeView v, boolean animating) {
        v.animating = animating;
    }

    public static void setFraction(MultiShapeView v, float fraction) {
        v.animatedFraction = fraction;
    }

    /**
     * Attributes are read before initPaints because the border paint copies borderColor and
     * borderWidth when it is created; the shape defaults to a rounded rectangle.
     */
    public MultiShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiShapeView, defStyle, 0);

        this.context = context;
        borderColor = a.getColor(R.styleable.MultiShapeView_border_color, 0);
        coverColor = a.getColor(R.styleable.MultiShapeView_cover_color, DEFAULT_COVER_COLOR);
        borderWidth = a.getDimensionPixelSize(R.styleable.MultiShapeView_border_width, 0);
        shape = a.getInteger(R.styleable.MultiShapeView_shape, SHAPE_ROUND_RECT);
        roundRadius = a.getDimensionPixelSize(R.styleable.MultiShapeView_round_radius, 0);
        a.recycle();
        initPaints();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    /**
     * Like setFitMode and setShape, this rebuilds the geometry through updateImageShader, which
     * does nothing until an image has been set.
     */
    public void setRoundRadius(float radius) {
        roundRadius = radius;
        updateImageShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCoverColor() {
        return coverColor;
    }

    public void setFitMode(int mode) {
        fitMode = mode;
        updateImageShader();
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
        updateImageShader();
    }

    /**
     * Restarts the one-second linear fade. cancelAnimation runs first; cancelling a running
     * animator fires its cancel callback, which sets the fraction to 1, and cancelAnimation then
     * resets it to 0 so the new fade starts fully on the overlay.
     */
    public void startAnimation() {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAnimating(MultiShapeView.this, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both the end and the cancel paths drop the background drawable, so it shows only
                // until a fade is over.
                setAnimating(MultiShapeView.this, false);
                setBackgroundDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade jumps straight to the fully shown image and redraws at once.
                setAnimating(MultiShapeView.this, false);
                setFraction(MultiShapeView.this, 1f);
                setBackgroundDrawable(null);
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new fraction and invalidates so onDraw re-blends the two
                // layers.
                setFraction(MultiShapeView.this, animation.getAnimatedFraction());
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales each bitmap to cover imageRect, cropping the overflow, and shifts it by the border
     * width. For a 400x200 bitmap in a 100x100 rect, 400 * 100 > 100 * 200, so scale = 100 / 200 =
     * 0.5, the scaled width is 200 and dx = (100 - 200) * 0.5 = -50, which shows the middle half.
     */
    public final void updateImageMatrices() {
        // Both matrices return to identity on every call, so repeated layouts never stack scales.
        this.imageMatrix.set(null);
        this.overlayMatrix.set(null);
        this.imageMatrix.reset();
        this.overlayMatrix.reset();
        float dx = 0;
        float dy = 0;
        if (image != null) {
            float scale;
            // wider than the target: fit the height and center horizontally
            if (image.getWidth() * this.imageRect.height() > imageRect.width() * image.getHeight()) {
                scale = this.imageRect.height() / this.image.getHeight();
                dx = ((this.imageRect.width() - image.getWidth() * scale) * 0.5f);
            } else {// taller than the target: fit the width and center vertically
                scale = this.imageRect.width() / this.image.getWidth();
                dy = ((imageRect.height() - image.getHeight() * scale) * 0.5f);
            }

            if (imageShader != null) {
                imageMatrix.setScale(scale, scale);
                // FIT_CROP keeps the image aligned to the top
                if (fitMode == FIT_CROP) {
                    dy = 0;
                }
                // Adding 0.5 before the int cast snaps the offset to whole pixels; borderWidth is
                // added for both shapes.
                imageMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
                imageShader.setLocalMatrix(this.imageMatrix);
            }
        }
        // The overlay gets the same cover scaling but ignores fitMode, so it always stays
        // vertically centred.
        if (overlayBitmap != null) {
            dx = 0;
            dy = 0;
            // wider than the target: fit the height and center horizontally
            float scale;
            if (this.overlayBitmap.getWidth() * this.imageRect.height() > this.imageRect.width() * this.overlayBitmap.getHeight()) {
                scale = this.imageRect.height() / this.overlayBitmap.getHeight();
                dx = (imageRect.width() - overlayBitmap.getWidth() * scale) * 0.5f;
            } else {// taller than the target: fit the width and center vertically
                scale = this.imageRect.width() / this.overlayBitmap.getWidth();
                dy = (imageRect.height() - overlayBitmap.getHeight() * scale) * 0.5f;
            }
            if (overlayShader != null) {
                overlayMatrix.setScale(scale, scale);
                overlayMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
                overlayShader.setLocalMatrix(this.overlayMatrix);
            }
        }
    }

    @Override
    public void onStart() {
        // Dropping the image and its shader leaves only the overlay, if any, and the border drawn
        // until a new bitmap arrives.
        image = null;
        imageShader = null;
        imagePaint.setShader(null);
        invalidate();
        super.onStart();
    }

    @Override
    public void onBitmapSet(Bitmap bitmap, boolean needAnimation) {
        image = bitmap;
        updateImageShader();
        // Without needAnimation, or while a fade is already running, the fraction is set to 1 and
        // no new fade is started.
        if (!needAnimation || animating) {
            animatedFraction = 1f;
        } else {
            startAnimation();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A loaded bitmap becomes the overlay, the layer that a later image fades in over.
        super.onBitmapLoaded(bitmap);
        setOverlayBitmap(bitmap);
    }

    /**
     * Returns the drawable's own bitmap for a BitmapDrawable. A ColorDrawable has no intrinsic
     * size, so it is rendered into a 1x1 bitmap, which the shader then stretches into a flat fill.
     * Returns null for a null drawable or when the bitmap cannot be allocated.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                // Drawables without an intrinsic size report -1, and createBitmap rejects
                // non-positive sizes with IllegalArgumentException, which is caught below and
                // returned as null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The drawable is drawn over the whole bitmap; for a ColorDrawable that is its single
            // pixel.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating && animator != null) {
            // Cancelling runs the cancel listener, which leaves the fraction at 1 and clears the
            // background, so a reattached view shows the full image.
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        switch (shape) {
            case SHAPE_CIRCLE: {
                if (overlayBitmap != null) {
                    // The overlay fades only while an image is fading in above it; otherwise it is
                    // opaque. At a fraction of 0.25 the overlay gets (1 - 0.25) * 255 = 191 and
                    // the image 0.25 * 255 = 63.
                    if (image != null && animating) {
                        overlayPaint.setAlpha((int) ((1f - animatedFraction) * 255));
                    } else {
                        overlayPaint.setAlpha(255);
                    }
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, overlayPaint);
                }
                if (image != null) {
                    if (animating) {
                        imagePaint.setAlpha((int) (animatedFraction * 255));
                    } else {
                        imagePaint.setAlpha(255);
                    }
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
                }
                // The border is stroked last so it sits above both layers; it uses circleRadius,
                // not imageRadius.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, borderPaint);
            }
            break;
            case SHAPE_ROUND_RECT: {
                if (overlayBitmap != null) {
                    if (image != null && animating) {
                        overlayPaint.setAlpha((int) ((1f - animatedFraction) * 255));
                    } else {
                        overlayPaint.setAlpha(255);
                    }
                    canvas.drawRoundRect(imageRect, roundRadius, roundRadius, overlayPaint);
                }
                if (image != null) {
                    // In this branch the image alpha follows animatedFraction even when not
                    // animating; the fraction is 1 after a fade ends or is cancelled, or after
                    // onBitmapSet without animation.
                    imagePaint.setAlpha((int) (animatedFraction * 255));
                    canvas.drawRoundRect(imageRect, roundRadius, roundRadius, imagePaint);
                }
                canvas.drawRoundRect(viewRect, roundRadius, roundRadius, borderPaint);
            }
            break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout and size changes both rebuild the shaders, because imageRect and the matrices
        // depend on getWidth and getHeight.
        updateImageShader();
        updateOverlayShader();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageShader();
        updateOverlayShader();
    }

    public final void initPaints() {
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        imageRect = new RectF();
        viewRect = new RectF();
        imageMatrix = new Matrix();
        overlayMatrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clipRect = new Rect();
    }

    public final void updateImageShader() {
        if (image == null) {
            return;
        }
        // A new shader is made on every call; CLAMP repeats the edge pixels wherever the matrix
        // leaves part of imageRect uncovered.
        imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(imageShader);
        viewRect.set(0, 0, getWidth(), getHeight());
        // With a 100x100 view and a border of 4, circleRadius = 48, so the 4 px stroke spans 46 to
        // 50 and ends at the view edge; imageRect runs from 4 to 96 and imageRadius is 46, meeting
        // the inner edge of the stroke.
        circleRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f);
        switch (shape) {
            case SHAPE_CIRCLE:
                imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
                break;
            case SHAPE_ROUND_RECT:
                // Integer division: a border of 5 insets the rect by 2 on each side.
                imageRect.set(borderWidth / 2, borderWidth / 2, viewRect.width() - borderWidth / 2, viewRect.height() - borderWidth / 2);
                break;
        }
        imageRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);
        // The matrices are built last because they read the imageRect computed above.
        updateImageMatrices();
        invalidate();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Applies to both layers; while showCover is set, pressing replaces it with the pressed
        // tint and releasing clears it to null.
        imagePaint.setColorFilter(cf);
        overlayPaint.setColorFilter(cf);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A plain bitmap is shown without a fade.
        onBitmapSet(bm, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Drawables go to the overlay layer, not to image.
        overlayBitmap = toBitmap(drawable);
        updateOverlayShader();
    }

    @Override
    public void setImageResource(int resId) {
        // A resId of 0 skips loading; the current image still has its shader refreshed below.
        if (0 != resId) {
            try {
                Drawable drawable = context.getResources().getDrawable(resId);
                image = toBitmap(drawable);
            } catch (Exception e) {
                // keep the current image if the resource cannot be loaded
            }
        }
        updateImageShader();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // SRC_ATOP tints only the pixels each layer has already drawn, so the circle or rounded
        // shape keeps its outline.
        if (showCover) {
            if (pressed) {
                imagePaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
                overlayPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
            } else {
                imagePaint.setColorFilter(null);
                overlayPaint.setColorFilter(null);
            }
            invalidate();
        }
    }

    /**
     * Mirrors updateImageShader for the overlay. It recomputes the same shared geometry and both
     * matrices, so a new overlay also re-positions the image.
     */
    public final void updateOverlayShader() {
        if (this.overlayBitmap == null) {
            return;
        }
        this.overlayShader = new BitmapShader(this.overlayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.overlayPaint.setShader(overlayShader);
        viewRect.set(0, 0, getWidth(), getHeight());
        circleRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f);
        switch (shape) {
            case SHAPE_CIRCLE:
                imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
                break;
            case SHAPE_ROUND_RECT:
                imageRect.set(borderWidth / 2, borderWidth / 2, viewRect.width() - borderWidth / 2, viewRect.height() - borderWidth / 2);
                break;
        }
        imageRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);
        updateImageMatrices();
        invalidate();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The fraction returns to 0, the starting point of a new fade.
        animatedFraction = 0;
    }

    public void setOverlayBitmap(Bitmap bm) {
        overlayBitmap = bm;
        updateOverlayShader();
    }

    public void setOverlayDrawable(Drawable drawable) {
        overlayBitmap = toBitmap(drawable);
        updateOverlayShader();
    }

    public void setBorderColor(int color) {
        // An equal value returns early and skips the redraw.
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        if (width == borderWidth) {
            return;
        }
        borderWidth = width;
        // The width changes the insets, so the whole geometry is rebuilt, not just the stroke.
        borderPaint.setStrokeWidth(width);
        updateImageShader();
    }

    public void setCoverColor(int color) {
        if (color == coverColor) {
            return;
        }
        coverColor = color;
    }
}
