/*
 * Displays one bitmap that the user can drag, pinch-zoom and rotate, and animates it between a
 * starting position and scale and a fitted position and scale inside a border rectangle. Measuring
 * and layout copy the border into center and edge fields and derive fitScale from it. onLayout
 * then either starts the show animation or places the image directly. Touch events update the
 * shared imageX, imageY, scale and rotation fields, and on release an ImageTransformAnimation
 * interpolates those same fields between the anim* start and end values. setBorderRect must be
 * called before the first layout with an image, because the border is read unconditionally there.
 * A registered ImageViewStateListener hears when the image shows and dismisses, and onDraw reports
 * on every draw whether the scale matches fitScale.
 */
package com.torbedor.iReader.uploadicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Custom Imageview, will handle Bitmap fitting and supports multiple touch
 * gesture
 */
@SuppressLint("NewApi")
public class UploadIconImageView extends AppCompatImageView {

    /**
     * Values held in touchMode: DOWN starts DRAGGING, a second pointer at least 10 px away starts
     * ZOOMING, and the end of a gesture returns to IDLE.
     */
    public static final int    STATE_IDLE                  = 0;
    public static final int    STATE_DRAGGING              = 1;
    public static final int    STATE_FLINGING              = 2;
    public static final int    STATE_ZOOMING               = 3;

    /**
     * Distinct bits, so that getEdgeFlags and getBoundAround can OR several edges into one int and
     * test each edge with a mask.
     */
    public static final int    EDGE_LEFT                   = 1;
    public static final int    EDGE_RIGHT                  = 2;
    public static final int    EDGE_TOP                    = 8;
    public static final int    EDGE_BOTTOM                 = 16;

    /** An animation of image */
    public class ImageTransformAnimation extends Animation {

        /**
         * Selects what onAnimationEnd does. setType gives every type the same 300 ms DURATION.
         */
        public static final int  TYPE_SHOW = 1;
        public static final long DURATION_SHOW = 300;
        public static final int  TYPE_FIX = 2;
        public static final long DURATION_FIX = 300;

        public static final int  TYPE_DISMISS = 3;
        public static final long DURATION = 300;

        /**
         * Despite their names, startScale and endScale hold rotation angles: applyTransformation
         * moves rotation from startScale to endScale, while the anim* fields of the view drive the
         * scale.
         */
        public float             startScale = 0;
        public float             endScale = 0;
        public int               type = TYPE_SHOW;

        /**
         * Linearly interpolates the view's shared fields for the current frame. Example:
         * animStartX 0, animEndX 200, interpolatedTime 0.25 gives imageX 50.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            imageX = animStartX + (animEndX - animStartX) * interpolatedTime;
            imageY = animStartY + (animEndY - animStartY) * interpolatedTime;
            scale = animStartScale
                    + (animEndScale - animStartScale) * interpolatedTime;
            // Equals startScale at time 0 and endScale at time 1. After resetValues endScale is 0,
            // so the image turns back to upright: a rotation of 30 gives 15 halfway through.
            rotation = endScale + (startScale - endScale) * (1 - interpolatedTime);
            invalidateView();
        }

        /**
         * Runs when the animation starts, so the current rotation always replaces any earlier
         * setStartScale value.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Keeps the final interpolated values in place after the last frame.
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
            startScale = rotation;
            // A new listener is installed on each start, and it reads type as it is at the end of
            // the animation.
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detaches the finished animation so that it no longer drives the view.
                    clearAnimation();
                    // needsRectScale is raised only when a listener is present, so the next
                    // invalid layout recomputes initialScale from imageRect only in that case.
                    if (type == TYPE_DISMISS) {
                        if (stateListener != null) {
                            stateListener.onImageViewDismiss();
                        }
                    } else if (type == TYPE_SHOW) {
                        if (stateListener != null) {
                            needsRectScale = true;
                            stateListener.onImageViewShow();
                        }
                    } else if(type == TYPE_FIX){
                        if(firstFix){
                            hasPendingSize = true;
                            int imageW = getImageWidth();
                            int imageH = getImageHeight();
                            // Example: scale 2 on a 100 x 50 image gives a pending size of 200 x
                            // 100.
                            pendingWidth = (int) (scale * imageW);
                            pendingHeight = (int) (scale * imageH);
                            setIsFirstFix(false);
                            if (stateListener != null) {
                                needsRectScale = true;
                                stateListener.onImageViewShow();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Sets the rotation at time 0, but initialize overwrites it with the current rotation when
         * the animation starts.
         */
        public void setStartScale(float scale) {
            startScale = scale;
        }

        /**
         * Sets the rotation at time 1; leaving it at 0 makes the animation turn the image upright.
         */
        public void setEndScale(float scale) {
            endScale = scale;
        }

        /**
         * Also resets the duration, so type changes made outside setType keep the previous
         * duration.
         */
        public void setType(int type) {
            this.type = type;
            setDuration(DURATION);
        }

        /**
         * Callers run this before setting up each animation, so an end rotation from the previous
         * run is not carried over.
         */
        public void resetValues() {
            startScale = 0;
            endScale = 0;
            type = TYPE_SHOW;
        }
    }

    /** An observer for the state of ImageView */
    public interface ImageViewStateListener {

        /**
         * Called at the end of a show animation, or at the end of the first fix animation.
         */
        void onImageViewShow();

        void onImageViewDismiss();

        void onShareShow();

        void onShareHide();
    }

    // the width of view
    public int    viewWidth;
    // the height of view
    public int    viewHeight;

    /**
     * Half of the intrinsic size, rounded; the drawable's bounds span plus and minus these values
     * around the origin.
     */
    public int    imageHalfWidth;

    public int    imageHalfHeight;

    /**
     * The exact center of borderRect, copied in getCenterLoc. It is the fitted position for the
     * image center.
     */
    public float centerX;

    public float centerY;

    /**
     * The event time before which a move in STATE_FLINGING pans the image vertically. Once it has
     * passed, it is pushed 300 ms past the current move.
     */
    public long  doubleTapDeadline;

    /**
     * Edges of borderRect, copied in getCenterLoc and used to push the image back inside after a
     * drag.
     */
    public float borderTop;

    public float borderLeft;

    public float borderRight;
    
    public float borderBottom;

    // define view scope
    public Rect  borderRect;

    /**
     * The rectangle that the nine-patch is drawn into. Its width divided by the image width
     * becomes initialScale when needsRectScale is set.
     */
    public Rect  imageRect;
    
    /**
     * Black fill drawn over the whole view. onDraw changes its alpha with the scale so the
     * background fades as the image zooms in.
     */
    public Paint backgroundPaint;

    /**
     * Distance between the two pointers when the second one went down. It is the reference for
     * pinch scaling.
     */
    public float pinchStartDistance;

    // the image you are picking aside from bg
    public BitmapDrawable imageDrawable;

    /**
     * Drawn into imageRect before the background, on every draw where the image can be drawn.
     */
    public  NinePatch ninePatch;

    public ColorFilter colorFilter;

    /**
     * Makes computeFitScale take the larger of the height and width ratios instead of the smaller.
     */
    public boolean scaleToMax;
    
    /**
     * Largest allowed scale as a multiple of fitScale once a pinch ends; larger scales animate
     * back down to this limit.
     */
    public float maxScaleRatio = 4f;

    /**
     * When true, layoutImage leaves scale alone and onLayout starts the show animation from the
     * starting position instead of placing the image there.
     */
    public boolean needAnimationOnShow = false;
    public int                   touchMode        = STATE_IDLE;
    /**
     * One animation instance is reused for show, fix and dismiss, and each use begins with
     * resetValues and setType.
     */
    public ImageTransformAnimation zoomAnimation = new ImageTransformAnimation();

    /**
     * Reused output buffer for getLocationInWindow in getEdgeFlags.
     */
    public int[]              locationInWindow = new int[2];

    public PointF lastTouchPoint = new PointF();

    public PointF downPoint = new PointF();

    /**
     * Pointer positions from the previous pinch event. Each move compares the current positions
     * with these, so scaling and rotation stay incremental.
     */
    public PointF firstPointer = new PointF();

    public PointF secondPointer = new PointF();

    // whether the image has been moved
    public boolean isMoved = false;

    // scale and position setup
    public float  baseScale     = 1;

    /**
     * Boxed so that layoutImage can check for null. These values are where show animations start
     * and dismiss animations end.
     */
    public Float  startX        = 0.0f;

    public Float  startY        = 0.0f;

    /**
     * Starts at -1 so that it is invalid until layoutImage computes it from the border.
     */
    public float  fitScale      = -1;

    /**
     * Endpoints read by ImageTransformAnimation on every frame; set all of them before
     * startAnimation.
     */
    public float  animStartX    = 0;

    public float  animEndX      = 0;

    public float  animStartY    = 0;

    public float  animEndY      = 0;

    public float  animStartScale = 0;

    public float  animEndScale  = 0;

    /**
     * Image center in view coordinates; the drawable is drawn centered on this point.
     */
    public float  imageX        = 0;

    public float  imageY        = 0;

    /**
     * Accumulated pinch rotation in degrees; the animations bring it back toward zero.
     */
    public float  rotation       = 0;                           // Part image rotation

    public float  scale         = 1;

    public ImageViewStateListener stateListener = null;

    /**
     * Cleared by a new bitmap, by detaching from the window and by an orientation change, so that
     * layoutImage does its work again.
     */
    public boolean layoutValid = false;

    public int alpha = 255;

    /**
     * Starts at -1, so the first layout always counts as an orientation change.
     */
    public int  lastOrientation = -1;

    /**
     * Upper limit for the background alpha. It is lowered while flinging, and reset to 255 on each
     * layout and by restoreFitState.
     */
    public int maxAlpha = 255;

    /**
     * Scale at the starting position; below it the background is fully transparent.
     */
    public float initialScale = 1.0f;
    
    /**
     * Multiplier for drag deltas while the image is being pulled away from the top or bottom of
     * the window.
     */
    public float dampingFactor = 0.5f;

    /**
     * Prevents repeated onLayout calls from restarting the show animation while it is running.
     */
    public boolean animatingIn = false;

    /**
     * Set on DOWN and cleared after 500 ms, on UP, on a move of more than 10 dp, or on any other
     * action.
     */
    public boolean longPressed = false;
    
    public boolean needsRectScale = false;

    /**
     * Makes layoutImage use startX and startY only on the first valid layout. Later layouts center
     * the image.
     */
    public boolean startPositionApplied = false;
    
    /**
     * Only the first fix animation records a pending size.
     */
    public boolean firstFix = true;
    
    /**
     * Set when a fix animation records the displayed size. onLayout then uses pendingScale and
     * clears the flag.
     */
    public boolean hasPendingSize = false;
    
    public int pendingWidth = 0;
    public int pendingHeight = 0;
    
    /**
     * Both constructors go through init, which makes the first layout request before any image is
     * set.
     */
    public UploadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }

    public UploadIconImageView(Context context) {
        super(context);
        
        init();
    }

    /**
     * imageDrawable is still null here, so updateDrawable only requests layout and a redraw.
     */
    private void init() {

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        updateDrawable();
    }

    /**
     * Check if the a view has been moved after the most recent DOWN events
     * 
     * @return true if the view has been moved
     */
    public boolean isMoved() {
        return isMoved;
    }
    
    /**
     * Animates the image back to the starting position and initialScale, and turns it upright. The
     * listener's onImageViewDismiss runs when the animation ends.
     */
    public void dismiss() {
        zoomAnimation.resetValues();
        // 关闭动画
        zoomAnimation.setType(zoomAnimation.TYPE_DISMISS);
        animStartX = imageX;
        animEndX = startX;
        animStartY = imageY;
        animEndY = startY;
        animStartScale = scale;
        animEndScale = initialScale;
        this.startAnimation(zoomAnimation);
    }

    /** Moves the image back to the border center at the fit scale. */
    public void restoreFitState() {
        // Rotation and baseScale are left unchanged.
        imageX = centerX;
        imageY = centerY;
        scale = fitScale;
        maxAlpha = 255;
        invalidateView();
    }

    /**
     * Returns true only when the drawable holds a bitmap that has already been recycled; onDraw
     * then skips drawing completely.
     */
    public boolean isBitmapRecycled(){
        if(imageDrawable != null){
            if(imageDrawable instanceof BitmapDrawable){
                Bitmap bitmap = imageDrawable.getBitmap();
                if(bitmap != null && bitmap.isRecycled()){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Throws NullPointerException if setBorderRect was never called; layoutImage calls this on
     * every layout it performs.
     */
    private void getCenterLoc() {
        borderTop = borderRect.top;
        borderLeft = borderRect.left;
        borderRight = borderRect.right;
        borderBottom = borderRect.bottom;
        
        // exactCenterX keeps the half pixel, so a border from 0 to 101 gives a center of 50.5.
        float centerX = borderRect.exactCenterX();
        float centerY = borderRect.exactCenterY();

        this.centerX  = centerX;
        this.centerY = centerY;
    }
    
    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * Returns the bitmap drawable kept by this view rather than the superclass drawable, which
     * computeFitScaleFromBorder reads.
     */
    @Override
    public Drawable getDrawable() {
        return imageDrawable;
    }

    /**
     * Get the rotation of the drawable
     * 
     * @return the rotation of the image
     */
    public float getDrawableRotation() {
        return rotation;
    }

    /**
     * How tall is the image?
     * 
     * @return the intrinsic height of the image.
     */
    public int getImageHeight() {
        // 0 when there is no image; layout and touch code multiply it by scale.
        return imageDrawable != null ? imageDrawable.getIntrinsicHeight() : 0;
    }

    /**
     * How wide is the image?
     * 
     * @return the intrinsic width of the image
     */
    public int getImageWidth() {
        return imageDrawable != null ? imageDrawable.getIntrinsicWidth() : 0;
    }

    public float getInitalScale() {
        return initialScale;
    }
    
    public float getScale() {
        return scale;
    }

    /**
     * Renders the whole view, background and nine-patch included, into a new ARGB_8888 bitmap the
     * size of the view. Bitmap.createBitmap throws when the view has zero width or height.
     */
    public Bitmap getVisibleRectangleBitmap() {
        if (imageDrawable == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        return bitmap;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Forces a full relayout of the image on the next layout pass after reattaching.
        layoutValid = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips all drawing, background included, when there is no image or its bitmap was
        // recycled.
        if (imageDrawable != null && !isBitmapRecycled()) {
            //按比例缩放(修改缩放率为小数点后四位,进行比较)
            if (Math.round(fitScale*10000)/10000f == Math.round(scale*10000)/10000f) {
                // Both scales are rounded to four decimals, so fitScale 1.23456 and scale 1.23459
                // (both 1.2346) count as equal. The listener hears show or hide on every draw, not
                // just when the state changes.
                if(stateListener!=null){
                    stateListener.onShareShow();
                }
            } else {
                if(stateListener!=null){
                    stateListener.onShareHide();
                }
            }

            // Handle transition in
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Background alpha rises linearly from 0 at initialScale to maxAlpha at fitScale.
                // Example: initialScale 0.5, fitScale 1.5, scale 1.0 gives 0.5 × 255 = 127.
                int curAlpha = 0;
                if (scale >= fitScale) {
                    curAlpha = maxAlpha;
                } else {
                    if (scale <= initialScale) {
                        curAlpha = 0;
                    } else {
                        float alpha = Math
                                .abs((scale - initialScale) / (fitScale - initialScale));
                        curAlpha = (int) (alpha * maxAlpha);
                    }
                }

                // Caps the value at maxAlpha.
                if (curAlpha > maxAlpha) {
                    curAlpha = maxAlpha;
                }
                backgroundPaint.setAlpha(curAlpha);
            }
            // Drawn first, so the background rectangle and the image are painted over it.
            if (ninePatch != null) {
                ninePatch.draw(canvas, imageRect);
            }
            // Covers the full measured size, independently of the padding.
            canvas.drawRect(new Rect(0,0, this.getMeasuredWidth(),this.getMeasuredHeight()), backgroundPaint);
            // The translate and scale below only affect the image and are undone by restore.
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The drawable's bounds are centered on the origin, so after this translation imageX
            // and imageY are the image center.
            canvas.translate(this.imageX, this.imageY);
            if(scale != 1.0f) {
                canvas.scale(scale, scale);
            }
            imageDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Computes fitScale, scale, initialScale and the image position, but only when the layout is
     * invalid and an image is present; otherwise it does nothing.
     */
    public void layoutImage(int width, int height, int orientation) {
        // A rotation of the device invalidates the layout even if the view was already laid out.
        if (lastOrientation != orientation) {
            layoutValid = false;
            lastOrientation = orientation;
        }
        if (imageDrawable != null && !layoutValid) {
            // Get view dimension
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();

            // Example: a width of 101 gives Math.round(50.5) = 51, so the bounds span from -51 to
            // 51.
            imageHalfWidth = Math.round(imageWidth / 2.0f);
            imageHalfHeight = Math.round(imageHeight / 2.0f);

            // The padding is subtracted, but the fit scale that is kept comes from borderRect in
            // computeFitScaleFromBorder.
            int availWidth  = width - (getPaddingLeft() + getPaddingRight());
            int availHeight = height - (getPaddingTop() + getPaddingBottom());

            updateFitScale(imageWidth, imageHeight, availWidth, availHeight);

            if(fitScale <= 0.0f){
                computeFitScale(imageWidth, imageHeight, availWidth, availHeight);
            }

            // With a show animation, scale is left as is so that the animation can start from
            // initialScale; with a pending size, pendingScale is applied later.
            if(!needAnimationOnShow && !hasPendingSize) {
                scale = fitScale;
            }

            if(needsRectScale){
                if(!hasPendingSize) {
                    scale = fitScale;
                }
                // The start size of the image comes from the on-screen rect. Example: a rect 150
                // px wide and an image 600 px wide give 0.25.
                initialScale = imageRect.width()/(float)imageWidth;
                needsRectScale = false;
            }
            
            // Needs pendingWidth and pendingHeight from the first fix animation.
            if(hasPendingSize){
                computePendingScale(imageWidth, imageHeight, pendingWidth, pendingHeight);
            }
            
            getCenterLoc();
            imageX = centerX;
            // startPositionApplied is set only together with the Y position, and both happen on
            // the same pass.
            if (startX != null && !startPositionApplied) {
                imageX = startX;
            }

            imageY = centerY;
            if (startY != null && !startPositionApplied) {
                imageY = startY;
                startPositionApplied = true;
            }

            // Centers the bounds on the origin so that onDraw can translate to the image center.
            imageDrawable.setBounds(-imageHalfWidth, -imageHalfHeight, imageHalfWidth,
                    imageHalfHeight);

            layoutValid = true;
        }
    }
    
    public float pendingScale = 1.0f;
    
    /**
     * The smaller ratio fits the image inside the pending size. Example: image 100 x 50 and
     * pending 200 x 100 give 2.
     */
    public void computePendingScale(int dWidth, int dHeight, int vWidth, int vHeight) {
        float upScale = Math.min(((float) vHeight / (float) dHeight),
                ((float) vWidth / (float) dWidth));
        pendingScale = upScale;
    }

    /**
     * The max or min ratio is computed first, then computeFitScaleFromBorder replaces fitScale
     * with a ratio taken from borderRect.
     */
    public void computeFitScale(int dWidth, int dHeight, int vWidth, int vHeight) {
        if(scaleToMax){
            fitScale = Math.max(((float) vHeight / (float) dHeight),
                    ((float) vWidth / (float) dWidth));
        } else{
            fitScale = Math.min(((float) vHeight / (float) dHeight),
                    ((float) vWidth / (float) dWidth));
        }
        computeFitScaleFromBorder();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the size stored by onMeasure rather than the layout bounds.
        if (changed || !layoutValid) {
            layoutImage(viewWidth, viewHeight, getResources().getConfiguration().orientation);
        }
        // Each layout ends any background fading left over from a fling.
        maxAlpha = 255;
        
        if(needAnimationOnShow){
            // Only the first layout with needAnimationOnShow starts the show animation;
            // animatingIn stays true until a layout takes the other branch.
            if(animatingIn) {
                return;
            }

            animatingIn = true;
            zoomAnimation.resetValues();

            // The show animation goes from the starting position and initialScale to the border
            // center and fitScale, ending with rotation 0.
            animStartX = startX;
            animEndX = centerX;

            animStartY = startY;
            animEndY = centerY;

            animStartScale = initialScale;
            animEndScale = fitScale;
            zoomAnimation.setType(ImageTransformAnimation.TYPE_SHOW);
            startAnimation(zoomAnimation);
        } else {
            // Without a show animation, the image is placed at the starting position and
            // initialScale, unless a pending size requires pendingScale instead.
            if(!hasPendingSize) {
                imageX = startX;
                imageY = startY;
                scale = initialScale;
                baseScale = initialScale;
            } else {
                scale = pendingScale;
                baseScale = pendingScale;
            }
            
            // The pending size is used once, then dropped.
            hasPendingSize = false;
            rotation = 0;
            animatingIn = false;
        }
    }
    
    /**
     * Stores the spec sizes as viewWidth and viewHeight, which layout and touch code use in place
     * of getWidth and getHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        
        if (imageDrawable != null) {
            // A wrap_content height follows the image aspect ratio. Example: a 400 x 200 image in
            // a view 1080 px wide gives a height of 540. getLayoutParams must be set once an image
            // is present.
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int imageHeight = getImageHeight();
                int imageWidth = getImageWidth();

                viewHeight = Math
                        .round((imageHeight / (float) imageWidth) * viewWidth);
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Every path returns true, so the view consumes the whole gesture. The first block only tracks
     * the long-press state; the second one moves, zooms, rotates, and starts animations when the
     * gesture ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final int pointerCount = event.getPointerCount();

        // down事件触发longpressed
        if (action == MotionEvent.ACTION_DOWN) {
            // The posted runnable clears the flag after 500 ms, so an UP that comes later no
            // longer counts as a short press.
            longPressed = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (longPressed) {
                        longPressed = false;
                    }
                }
            }, 500);
        } else if (action == MotionEvent.ACTION_UP) {
            // 在非shot和非zoom的情况下，up事件取消longpressed状态
            if (longPressed) {
                // A quick release while zoomed past fit snaps the image back to the center and
                // fitScale, and the later UP handling is skipped.
                longPressed = false;
                if (scale > fitScale) {// 处于放大状态，所以不执行longpressed事件
                    zoomAnimation.resetValues();
                    zoomAnimation.setType(ImageTransformAnimation.TYPE_FIX);
                    animStartX = imageX;
                    animEndX = centerX;

                    animStartY = imageY;
                    animEndY = centerY;

                    animStartScale = scale;
                    animEndScale = fitScale;
                    startAnimation(zoomAnimation);
                    return true;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 如果move action的move距离较远取消longpressed状态
            if (distance(downPoint, new PointF(event.getX(), event.getY())) > dipToPixels(
                    this.getContext(), 10)) {
                // The 10 dp threshold is converted with dipToPixels, which is about 21 px at
                // density 2.
                longPressed = false;
                // 取消longpressed
            }
        } else {
            // Pointer changes, cancel and other actions also end the long-press state.
            longPressed = false;
        }

        // DOWN only records the start of the gesture, in the last branch.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Panning needs a scale of at least fitScale; below that the move is ignored.
                if (touchMode == STATE_DRAGGING) {
                    // Pans current image only if its size is larger than
                    // viewing area.
                    if (getScale() >= fitScale) {
                        // Marks the gesture as a drag, so the UP snaps edges back rather than
                        // dismissing.
                        isMoved = true;
                        int edges = getEdgeFlags(event);
                        float dampening = 1.0f;
                        // Pulling away from the top or bottom halves both deltas at the default
                        // damping. Example: a 20 px finger move shifts the image 10 px.
                        if ((edges & EDGE_BOTTOM) == EDGE_BOTTOM
                                || (edges & EDGE_TOP) == EDGE_TOP) {
                            dampening = dampingFactor;
                        }
                        
                        if ((edges & EDGE_RIGHT) != EDGE_RIGHT
                                && (edges & EDGE_LEFT) != EDGE_LEFT) {
                        }
                        
                        // Both branches apply the same damped offset and update lastTouchPoint, so
                        // each move uses only the change since the previous event.
                        if (getImageHeight() * scale > viewHeight - getPaddingBottom()
                                - getPaddingTop()) {
                            offsetImage(
                                    (event.getX() - lastTouchPoint.x) * dampening,
                                    (event.getY() - lastTouchPoint.y) * dampening);
                            lastTouchPoint.set(event.getX(), event.getY());
                        } else {
                            offsetImage(
                                    (event.getX() - lastTouchPoint.x) * dampening,
                                    (event.getY() - lastTouchPoint.y) * dampening);
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        invalidateView();
                        return true;
                    }
                } else if (touchMode == STATE_FLINGING) { // Moves current
                    // image vertically within a short time window.
                    if (event.getEventTime() < doubleTapDeadline) {
                        // Only the vertical position changes while flinging.
                        isMoved = true;
                        offsetImage(0, event.getY() - lastTouchPoint.y);
                        lastTouchPoint.set(lastTouchPoint.x, event.getY());
                        float offset = Math.abs(imageY-centerY);
                        // The background fades as the image moves away from the center. Example:
                        // viewHeight 1200 and an offset of 200 give 0.5, so maxAlpha is 127; an
                        // offset of 400 or more gives 0.
                        float percent = offset*3 / viewHeight;
                        if (percent >= 1) {
                            setMaxAlpha(0);
                        } else {
                            setMaxAlpha((int)((1-percent) * 255));
                        }
                        invalidateView();
                        return true;
                    } else {
                        // A move after the deadline does not pan, and only pushes the deadline 300
                        // ms further.
                        doubleTapDeadline = (event.getEventTime() + 300);
                    }

                } else if (touchMode == STATE_ZOOMING
                        || pointerCount == 2) { // Zooms and rotates
                    // the
                    // image.
                    float spacing = spacing(event);
                    // Scale is always relative to baseScale at pinch start. Example: baseScale
                    // 1.5, start distance 200, current distance 300 give 2.25.
                    isMoved = true;
                    scale = (baseScale * (spacing / pinchStartDistance));
                    // Rotation is applied only if neither the old nor the new pointer vector is
                    // horizontal, because angleBetween compares their slopes.
                    if (event.getY(0) - event.getY(1) != 0) {
                        if ((firstPointer.y - secondPointer.y) != 0) {
                            double angleBetween = angleBetween(firstPointer.x,
                                    firstPointer.y, secondPointer.x, secondPointer.y,
                                    event.getX(0), event.getY(0), event.getX(1),
                                    event.getY(1));
                            rotateBy((float) angleBetween);
                        }
                    }
                    PointF centerPoint = new PointF();
                    centerPoint.set((firstPointer.x + secondPointer.x) / 2.0f,
                            (firstPointer.y + secondPointer.y) / 2.0f);
                    PointF currentCenterPoint = new PointF();
                    midpoint(currentCenterPoint, event);
                    invalidateView();
                    // Storing the current pointers makes the next rotation step relative to this
                    // event.
                    firstPointer.set(event.getX(0), event.getY(0));
                    secondPointer.set(event.getX(1), event.getY(1));
                    return true;
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // 双指
                pinchStartDistance = spacing(event);
                // Pointer indices 0 and 1 are read, so at least two pointers must be down.
                firstPointer.set(event.getX(0), event.getY(0));
                secondPointer.set(event.getX(1), event.getY(1));
                // Keeps the current scale as the reference for the pinch ratio.
                baseScale = scale;

                // Pointers 10 px apart or less don't start zooming; baseScale has still been
                // updated.
                if (pinchStartDistance > 10) {
                    touchMode = STATE_ZOOMING;
                    invalidateView();
                    return true;
                }
            } else {
                // A single-finger release after a fling, or after a drag that never moved,
                // dismisses the image, so a plain tap closes it.
                if (pointerCount == 1 && action == MotionEvent.ACTION_UP) {
                    if (touchMode == STATE_FLINGING
                            || (touchMode == STATE_DRAGGING && !isMoved)) {
                        zoomAnimation.resetValues();
                        zoomAnimation.setType(ImageTransformAnimation.TYPE_DISMISS);
                        animStartX = imageX;
                        animEndX = startX;
                        animStartY = imageY;
                        animEndY = startY;
                        animStartScale = scale;
                        animEndScale = initialScale;
                        startAnimation(zoomAnimation);

                    } else if (touchMode == STATE_DRAGGING && isMoved) {
                        // 设置上下左右边距
                        float edgeOffsetX = 0;
                        // Offsets that bring a gapped edge back to the border. Top overrides
                        // bottom and right overrides left when both are set. Example: borderTop
                        // 100, no padding, imageY 400 and scaled height 500 put the top at 150,
                        // giving -50.
                        float edgeOffsetY = 0;
                        
                        // Evaluated at the position where the finger was lifted.
                        int boundAround = getBoundAround();
                        
                        float scaledWidth = this.scale * getImageWidth();
                        float scaledHeight = this.scale * getImageHeight();
                        if (( boundAround & EDGE_BOTTOM) == EDGE_BOTTOM) {
                            edgeOffsetY = this.borderBottom - getPaddingBottom() - (this.imageY + scaledHeight / 2.0f);
                        }

                        if (( boundAround & EDGE_TOP) == EDGE_TOP) {
                            edgeOffsetY = (borderTop + getPaddingTop()) - (this.imageY - scaledHeight / 2.0f);
                        }
                        
                        if (( boundAround & EDGE_LEFT) == EDGE_LEFT) {
                            edgeOffsetX = getPaddingLeft() + borderLeft
                                    - (this.imageX - scaledWidth / 2.0f);
                        }

                        // Removing viewWidth gives borderRight minus the right padding minus the
                        // right edge of the image.
                        if (( boundAround & EDGE_RIGHT) == EDGE_RIGHT) {
                            edgeOffsetX = this.viewWidth - getPaddingRight() - (this.imageX + scaledWidth / 2.0f) - (this.viewWidth - borderRight);
                        }

                        // A drag that left no gap leaves the image where it is.
                        if (edgeOffsetX != 0 || edgeOffsetY != 0) {
                            zoomAnimation.resetValues();
                            zoomAnimation.setType(ImageTransformAnimation.TYPE_FIX);
                            // Start and end rotation are equal, so this animation doesn't turn the
                            // image.
                            zoomAnimation.setStartScale(rotation);
                            zoomAnimation.setEndScale(rotation);
                            animStartX = imageX;
                            animEndX = animStartX + edgeOffsetX;
                            animStartY = imageY;
                            animEndY = animStartY + edgeOffsetY;
                            animStartScale = scale;
                            animEndScale = scale;
                            startAnimation(zoomAnimation);
                        }
                    }
                }

                // These checks run on any non-DOWN event that isn't a move handled above,
                // including POINTER_UP and CANCEL. A ratio from 0.7 to 1 snaps to fitScale at the
                // center.
                if ((touchMode == STATE_ZOOMING 
                        && (scale / fitScale >= 0.7f && scale / fitScale <= 1f)) ) {
                    zoomAnimation.resetValues();
                    zoomAnimation.setType(ImageTransformAnimation.TYPE_FIX);
                    zoomAnimation.setStartScale(rotation);
                    animStartX = imageX;
                    animEndX = centerX;
                    animStartY = imageY;
                    animEndY = centerY;
                    animStartScale = scale;
                    animEndScale = fitScale;
                    startAnimation(zoomAnimation);
                } else if ((touchMode == STATE_ZOOMING && scale / fitScale < 0.7)) {
                    zoomAnimation.resetValues();
                    zoomAnimation.setType(ImageTransformAnimation.TYPE_DISMISS);
                    // Below 0.7 of fitScale the pinch dismisses the image.
                    zoomAnimation.setStartScale(rotation);
                    animStartX = imageX;
                    animEndX = startX;
                    animStartY = imageY;
                    animEndY = startY;
                    animStartScale = scale;
                    animEndScale = initialScale;
                    startAnimation(zoomAnimation);
                } else if (touchMode == STATE_ZOOMING 
                        && scale / fitScale > 1) {
                    zoomAnimation.resetValues();
                    zoomAnimation.setType(ImageTransformAnimation.TYPE_FIX);
                    zoomAnimation.setStartScale(rotation);
                    animStartX = imageX;
                    animEndX = centerX;
                    animStartY = imageY;
                    animEndY = centerY;
                    animStartScale = scale;
                    animEndScale = scale;
                    // Example: fitScale 1 and a final scale of 5 give an end scale of 4 with the
                    // default ratio.
                    if (animStartScale/fitScale > maxScaleRatio) {
                        animEndScale = maxScaleRatio*fitScale;
                    }
                    startAnimation(zoomAnimation);
                }

                // Any gesture ending, with one or more pointers, returns to idle.
                touchMode = STATE_IDLE;
                // Both this and the fallthrough return true; the check only marks a release more
                // than 10 px from the DOWN point or after a move.
                if (Math.abs(event.getX() - downPoint.x) > 10
                        || Math.abs(event.getY() - downPoint.y) > 10
                        || isMoved) {
                    return true;
                }
            }
        } else {
            // Both points start at the touch position: downPoint for thresholds, lastTouchPoint
            // for incremental panning.
            downPoint.set(event.getX(), event.getY());
            // Touch start
            lastTouchPoint.set(event.getX(), event.getY());
            isMoved = false;
            touchMode = STATE_DRAGGING;
        }

        return true;
    }

    /**
     * Also stored, so that updateDrawable applies the same alpha to images set later.
     */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (imageDrawable != null) {
            imageDrawable.setAlpha(alpha);
        }
    }

    public void setBorderRect(Rect border) {
        this.borderRect = border;
    }

    /**
     * A null bitmap keeps the current image but still invalidates the layout.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            imageDrawable = new BitmapDrawable(getResources(), bm);
        }
        
        layoutValid = false;
        updateDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawable or null is accepted; another Drawable type throws
        // ClassCastException. The layout isn't invalidated here.
        imageDrawable = (BitmapDrawable) drawable;
    }

    /**
     * If the resource decodes to null, the current image stays.
     */
    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setImageViewBgNinePath(Bitmap bm) {
        if (bm != null) {
            // The nine-patch chunk is read from the bitmap itself.
            ninePatch = new NinePatch(bm, bm.getNinePatchChunk(), null);
        }
    }

    public void setImageViewRect(Rect rect) {
        this.imageRect = rect;
    }
    
    /**
     * Sets scale and baseScale together, so a pinch started right away uses the same reference.
     */
    public void setInitalScale(float scale) {
        this.initialScale = scale;
        this.scale = scale;
        this.baseScale = scale;
    }
    public void setIsFirstFix(boolean isFirstFix) {
        this.firstFix = isFirstFix;
    }

    public void setMaxAlpha(int value) {
        maxAlpha = value;
    }

    /**
     * View coordinates where show animations start and dismiss animations end.
     */
    public void setStartingPosition(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setStartingScaleMax(boolean scaleToMax){
        this.scaleToMax = scaleToMax;
    }
    
    /**
     * Must be set before the first layout with an image to have any effect on it.
     */
    public void setisNeedAnimationOnShow(boolean isNeedAnimationOnShow) {
        this.needAnimationOnShow = isNeedAnimationOnShow;
    }

    /**
     * Set an Observer to observe the state of image
     *
     * @param l listener to attach to the view.
     */
    public void setonImageViewStateChangeListener(ImageViewStateListener l) {
        stateListener = l;
    }
    
    /**
     * Signed angle in degrees between the old vector (first to second pointer) and the new one.
     * Example: old (2,2) and new (1,3) give acos(8 / √80) ≈ 26.57°, positive because slope 3 is
     * greater than 1.
     */
    public double angleBetween(double fx, double fy, double sx, double sy, double nfx, double nfy, double nsx,
            double nsy) {
        // Create two vectors
        double v1x = sx - fx;
        double v2x = nsx - nfx;
        double v1y = sy - fy;
        double v2y = nsy - nfy;
        // Get the dot product
        double dot = (v1x * v2x) + (v1y * v2y);
        // Get the product of the magnitudes of the two vectors
        double magnitudes = Math.sqrt(((v1x * v1x) + (v1y * v1y)) * ((v2x * v2x) + (v2y * v2y)));
        // Get the cosine of the angle between the two vectors.
        double amt = dot / magnitudes;
        // Get the angle in radians
        double tempangle = Math.acos(amt);
        // Get the angle in degree
        double angle = Math.toDegrees(tempangle);
        // Is it a clockwise or counter clockwise rotation?
        if ((v2y / v2x) <= (v1y / v1x)) {
            // A new slope not greater than the old slope counts as turning the other way.
            angle = -angle;
        }
        return angle;
    }

    /**
     * Takes the border height for an image at least as wide as tall, otherwise the border width.
     * Example: a 400 x 200 image in a 300 x 150 border gives 0.75. Both borderRect and the image
     * must be set.
     */
    public void computeFitScaleFromBorder() {
        float border_view_h = borderRect.height();
        float border_view_w = borderRect.width();
        
        float image_view_w = this.getDrawable().getIntrinsicWidth();
        float image_view_h = this.getDrawable().getIntrinsicHeight();
        if(image_view_w>=image_view_h){ //图片是横的，用borderRect的高度来计算
            fitScale = border_view_h / image_view_h;
        } else{
            fitScale = border_view_w / image_view_w;
        }
    }

    /**
     * Builds the flag set from the scaled image edges at the current position; onTouchEvent turns
     * each set bit into a corrective offset.
     */
    private int getBoundAround() {
        int result = 0;
        float scaledWidth = this.scale * getImageWidth();
        float scaledHeight = this.scale * getImageHeight();
        // A set bit means the scaled image edge has moved inward past that border edge, leaving a
        // gap. All four edges use the padding but not the window offset.
        if ((this.imageY - scaledHeight / 2.0f) > (getPaddingTop() + borderTop)) {
            result |= EDGE_TOP;
        }

        if ((this.imageY + scaledHeight / 2.0f) < (borderBottom - getPaddingBottom())) {
            result |= EDGE_BOTTOM;
        }

        if ((this.imageX - scaledWidth / 2.0f) > (getPaddingLeft() + borderLeft)) {
            result |= EDGE_LEFT;
        }

        if ((this.imageX + scaledWidth / 2.0f) < (this.viewWidth - getPaddingRight()
                    - (this.viewWidth - borderRight))) {
            result |= EDGE_RIGHT;
        }
        return result;
    }
    
    /**
     * An edge bit is set only when that image edge lies inside the view, in window coordinates,
     * and the current move is widening the gap, for example the top moving down while it is
     * already below the top of the view.
     */
    private int getEdgeFlags(MotionEvent event) {
        int result = 0;
        float scaledWidth = this.scale * getImageWidth();
        float scaledHeight = this.scale * getImageHeight();
        // Fills the reused array with the window position of the view.
        getLocationInWindow(locationInWindow);
        if (((this.imageY - scaledHeight / 2.0f) > (locationInWindow[1] + getPaddingTop())
                && (event.getY() - lastTouchPoint.y) > 0)) {
            result |= EDGE_TOP;
        }

        if (((this.imageY + scaledHeight / 2.0f) < (locationInWindow[1]  + this.viewHeight - getPaddingBottom()))
                && (event.getY() - lastTouchPoint.y) < 0) {
            result |= EDGE_BOTTOM;
        }

        if (((this.imageX - scaledWidth / 2.0f) > (locationInWindow[0] + getPaddingLeft()))
                && (event.getX() - lastTouchPoint.x) > 0) {
            result |= EDGE_LEFT;
        }

        if (((this.imageX + scaledWidth / 2.0f) < (locationInWindow[0]  + this.viewWidth - getPaddingRight()))
                && (event.getX() - lastTouchPoint.x) < 0) {
            result |= EDGE_RIGHT;
        }
        return result;
    }
    
    /**
     * postInvalidate is used, so animation callbacks can request a redraw from any thread.
     */
    public void invalidateView() {
        postInvalidate();
    }

    public void offsetImage(float x, float y) {
        imageX += x;
        imageY += y;
    }

    public void rotateBy(float angle) {
        rotation += angle;
    }

    public void setImagePosition(float x, float y) {
        imageX = x;
        imageY = y;
    }
    
    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    public void updateFitScale(int dWidth, int dHeight, int vWidth, int vHeight) {
        computeFitScale(dWidth, dHeight, vWidth, vHeight);
    }

    /**
     * Applies the stored alpha, bitmap filtering and any color filter to the current drawable,
     * then requests a relayout if the layout is invalid.
     */
    public void updateDrawable() {
        if (imageDrawable != null) {

            imageDrawable.setAlpha(alpha);
            imageDrawable.setFilterBitmap(true);
            if (colorFilter != null) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
        // layout not yet valid: request a new layout and redraw
        if(!layoutValid){
            requestLayout();
            invalidateView();
        }
    }

    /**
     * Straight-line distance used for the long-press move threshold.
     */
    private float distance(PointF a, PointF b) {
        float x = a.x - b.x;
        float y = a.y - b.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the midpoint of pointers 0 and 1 in result.
     */
    private void midpoint(PointF result, MotionEvent event) {
        result.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public static int dipToPixels(Context context, int dip) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, 
                r.getDisplayMetrics());
        // Adding 1 before truncating rounds up. Example: 10 dp at density 1.5 gives 15 + 1 = 16
        // px.
        return (int) (px + 1.0f);
    }
    
}
