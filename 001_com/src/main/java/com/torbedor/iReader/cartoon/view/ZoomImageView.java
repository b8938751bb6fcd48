/*
 * Draws one bitmap with pinch zoom, drag, fling and double-tap zoom, and computes the visible part
 * itself in onDraw. All motion lives in the inner Animator as an offset (x, y) from the centred
 * position plus a scale. Touch handling and the fling and double-tap helpers only pass deltas to
 * Animator.start, and computeScroll steps the animation and invalidates until it ends.
 * updateImageRect turns that state into imageRect, the on-screen bounds that onDraw clips and the
 * touch code checks for edges. With gestures disabled, it draws as a plain ImageView and ignores
 * touches.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.read.R;

import java.util.HashMap;

import callback.DoubleTapListener;
import app.cartoon.TouchGestureDetector;

public class ZoomImageView extends AppCompatImageView implements DoubleTapListener {
    /**
     * Both factors are applied as multiples of the fit-width scale (viewWidth / imageWidth).
     * DOUBLE_TAP_SCALE is also passed to animateToScale as a marker that selects the zoom-in
     * branch.
     */
    public static final float MAX_SCALE         = 3.0f;
    public static final float DOUBLE_TAP_SCALE  = 1.5f;
    public static final int STATE_NONE          = 0;
    public static final int STATE_DOWN          = 1;
    public static final int STATE_FLING         = 2;
    public static final int STATE_DRAG          = 3;
    public static final int STATE_ZOOM          = 4;

    /**
     * Holds a STATE_ constant: DOWN turns into DRAG once movement leaves the touch slop, a second
     * finger sets ZOOM, and up or cancel sets NONE.
     */
    public int touchState = STATE_NONE;
    public int viewWidth, viewHeight, imageWidth, imageHeight;
    public int lastX, lastY;
    public int focusX, focusY;
    public int touchSlop;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Rect dstRect = new Rect();
    public Rect srcRect = new Rect();
    /**
     * On-screen bounds of the scaled and offset image, refreshed by updateImageRect; the rectangle
     * may extend past the view on any side.
     */
    public Rect imageRect = new Rect();
    public Bitmap bitmap;
    public VelocityTracker velocityTracker;
    public float startDistance;
    public float startScale;
    /**
     * A fling shifts the image by velocity × 0.2 × 0.8; for example, 1000 px/s gives a 160 px
     * shift.
     */
    public float flingVelocityScale = 0.2f;
    public float flingDamping = 0.8f;
    public Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public Interpolator overshootInterpolator = new OvershootInterpolator();
    public Animator animator = new Animator(decelerateInterpolator);
    public TouchGestureDetector detector;
    /**
     * When false, drag deltas are clamped so the image never uncovers a view edge and stays
     * centred on any axis where it is smaller than the view.
     */
    public boolean freeMove;
    public boolean gestureEnabled = true;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Scales all four edges about the origin, adding 0.5 before truncating each one. For example,
     * (0,0,100,200) at 1.5 becomes (0,0,150,300). A scale of 1 returns early and leaves the
     * rectangle untouched.
     */
    public void scaleRect(Rect r, float scale) {
        if (scale == 1.0f) {
            return;
        }
        r.left = (int) (r.left * scale + 0.5f);
        r.top = (int) (r.top * scale + 0.5f);
        r.right = (int) (r.right * scale + 0.5f);
        r.bottom = (int) (r.bottom * scale + 0.5f);
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing, and invalidating while the Animator still moves
        // keeps frames coming until it finishes.
        if (animator.update()) {
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout changes with the configuration, so the detector's centre area is recomputed
        // and the pan and zoom state is reset; the next onDraw then fits the image width again.
        detector.computeCenterRect();
        animator.reset();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Without gestures or a bitmap, drawing falls to ImageView, which is where setImageBitmap
        // sends images in the disabled mode.
        if (!gestureEnabled || bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        if (bitmap != null && viewWidth != 0 && viewHeight != 0 && bitmap != null) {
            // A scale of 0 means "reset", so the first draw afterwards fits the image width to the
            // view; a 600-wide image in a 1080-wide view gets a scale of 1.8.
            if (animator.getScale() == 0) {
                animator.setScale(viewWidth / (float) imageWidth);
            }

            updateImageRect();

            // Horizontal clip in screen pixels. If the image starts right of the left edge, it is
            // drawn from source 0 at imageRect.left; otherwise the part scrolled off (−left) is
            // skipped. For example, left −200, right 1960 and width 1080 give src 200..1280 and
            // dst 0..1080.
            if (imageRect.left > 0) {
                srcRect.right = Math.min(viewWidth - imageRect.left, imageRect.width());
                srcRect.left = 0;
                dstRect.left = imageRect.left;
                dstRect.right = Math.min(viewWidth, imageRect.right);
            } else {
                srcRect.right = -imageRect.left + Math.min(viewWidth, imageRect.right);
                srcRect.left = -imageRect.left;
                dstRect.left = 0;
                dstRect.right = Math.min(viewWidth, imageRect.right);
            }

            // Vertical clip, using the same rules as the horizontal case with top, bottom and
            // viewHeight.
            if (imageRect.top > 0) {
                srcRect.top = 0;
                srcRect.bottom = Math.min(viewHeight - imageRect.top, imageRect.height());
                dstRect.top = imageRect.top;
                dstRect.bottom = Math.min(viewHeight, imageRect.bottom);
            } else {
                srcRect.top = -imageRect.top;
                srcRect.bottom = -imageRect.top + Math.min(viewHeight, imageRect.bottom);
                dstRect.top = 0;
                dstRect.bottom = Math.min(viewHeight, imageRect.bottom);
            }

            // Converts the source rectangle from screen pixels back to bitmap pixels; at scale 2,
            // the range 200..1280 becomes 100..640.
            scaleRect(srcRect, 1.0f / animator.getScale());

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The sizes are cached here and in onMeasure because onDraw and the gesture maths read
        // these fields rather than getWidth and getHeight.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The detector's centre area depends on the view size, so it is recomputed on every
        // measure.
        detector.computeCenterRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return false;
        }

        // The detector sees every event first. Returning true below even without a bitmap keeps
        // the rest of the gesture coming to this view.
        boolean detected = detector.onTouchEvent(event);
        if (bitmap == null) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            touchState = STATE_DOWN;
            lastX = (int) event.getX();
            lastY = (int) event.getY();

            // When the detector does not report the down, any running animation stops where it is,
            // so a touch can catch a moving image.
            if (!detected) {
                animator.stop();
            }

            // A fresh tracker is created for each gesture; it is recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);

            // If the image extends past any view edge, the parent is told not to intercept, so the
            // drag pans the image first.
            if (imageRect.left < 0 || imageRect.right > getWidth() || imageRect.top < 0 || imageRect.bottom > getHeight()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;

        case MotionEvent.ACTION_POINTER_1_DOWN:
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tg", String.valueOf(0));
            BEvent.event("picScaling", map);
            touchState = STATE_ZOOM;

            getParent().requestDisallowInterceptTouchEvent(true);

            lastX = (int) event.getX();
            lastY = (int) event.getY();

            int x = (int) event.getX(1);
            int y = (int) event.getY(1);
            focusX = (lastX + x) / 2;
            focusY = (lastY + y) / 2;
            int dx = x - lastX;
            int dy = y - lastY;
            // The initial finger distance and scale form the baseline: each later move uses scale
            // = startScale × currentDistance / startDistance.
            startDistance = (float) Math.sqrt(dx * dx + dy * dy);
            startScale = animator.getScale();
            break;

        case MotionEvent.ACTION_MOVE:
            int currentX = (int) event.getX();
            int currentY = (int) event.getY();

            switch (touchState) {
            case STATE_DOWN:
                // Movement that stays within touchSlop of the down point on both axes still counts
                // as a tap; leaving that square switches to dragging.
                if (currentX >= lastX - touchSlop && currentX <= lastX + touchSlop && currentY >= lastY - touchSlop
                        && currentY <= lastY + touchSlop) {
                    break;
                }

                touchState = STATE_DRAG;
                break;

            case STATE_DRAG:
                dx = currentX - lastX;
                dy = currentY - lastY;

                // Moves are dropped while an animation runs. lastX and lastY are not updated, so
                // the whole distance is applied on the first move after it ends.
                if (!animator.isFinished()) {
                    break;
                }

                // When the image cannot move further in this direction, the parent gets the
                // gesture back and this event is declined.
                if (!canScroll(dx, dy)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                if (!freeMove) {
                    // Clamp example: with viewHeight 1920, imageRect.top −100 and dy 300, dy
                    // becomes 100, so the top edge lands exactly at 0.
                    if (imageRect.height() < viewHeight) {
                        dy = viewHeight / 2 - imageRect.centerY();
                    } else {
                        if (imageRect.top + dy > 0) {
                            dy = -imageRect.top;
                        }

                        if (imageRect.bottom + dy < viewHeight) {
                            dy = viewHeight - imageRect.bottom;
                        }
                    }

                    if (imageRect.width() < viewWidth) {
                        dx = viewWidth / 2 - imageRect.centerX();
                    } else {
                        if (imageRect.left + dx > 0) {
                            dx = -imageRect.left;
                        }
                        if (imageRect.right + dx < viewWidth) {
                            dx = viewWidth - imageRect.right;
                        }
                    }
                }

                // A duration of 0 makes the Animator apply the offset at once.
                animator.start(dx, dy, 0, 0);
                lastX = currentX;
                lastY = currentY;

                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                invalidate();
                break;

            case STATE_ZOOM:
                // The distance is measured between pointers 0 and 1; the focus stays where it was
                // set when the second finger went down.
                if (event.getPointerCount() > 1) {
                    x = (int) event.getX(1);
                    y = (int) event.getY(1);
                    dx = x - currentX;
                    dy = y - currentY;

                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float currentScale = animator.getScale();
                    float scale = startScale * distance / startDistance;
                    // To zoom about the focus, the image centre must move by (new/old − 1) ×
                    // (centre − focus). Going from 1.0 to 1.2 with the centre 100 px right of the
                    // focus shifts it another 20 px right.
                    float ratio = scale / currentScale - 1.0F;
                    float deltaX = ratio * (imageRect.centerX() - focusX);
                    float deltaY = ratio * (imageRect.centerY() - focusY);
                    animator.start((int) deltaX, (int) deltaY, scale - currentScale, 0);
                    invalidate();
                }
                break;

            default:
                break;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchState = STATE_NONE;
            getParent().requestDisallowInterceptTouchEvent(false);

            // Velocities are in pixels per second; fling also pulls an over- or under-zoomed image
            // back within limits.
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                fling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;

        case 6:
            // a finger was lifted: keep dragging with the remaining one
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            // The pointer that stays down becomes the new drag anchor, so the next move does not
            // jump by the distance between the fingers.
            switch (pointerIndex) {
            case 0:
                lastX = (int) event.getX(1);
                lastY = (int) event.getY(1);
                break;
            case 1:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            default:
                break;
            }
            // A zero-velocity fling settles the zoom within its limits and realigns the edges
            // after the pinch.
            fling(0.0F, 0.0F);
            touchState = STATE_DRAG;
            break;

        default:
            break;
        }
        return true;
    }

    public void setGestureEnable(boolean enable) {
        gestureEnabled = enable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // In the disabled mode the bitmap goes straight to ImageView; the field is still set
        // first, so getBitmap returns it.
        if (!gestureEnabled) {
            super.setImageBitmap(bm);
            return;
        }

        setBackgroundResource(R.color.cartoon_page_bg);
        if (bm != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }

        // The reset sets the scale to 0, so the next onDraw fits the new image's width.
        animator.reset();
        invalidate();
    }

    private void init() {
        // The slop and double-tap thresholds come from the system ViewConfiguration.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        detector = new TouchGestureDetector(touchSlop, ViewConfiguration.getDoubleTapTimeout(),
                                            ViewConfiguration.get(getContext()).getScaledDoubleTapSlop());
        detector.setListener(this);
    }

    private boolean canScroll(int dx, int dy) {
        // An image that fits inside the view cannot scroll. Otherwise, a mostly horizontal move
        // (|dx|×2 ≥ |dy|) fails when the edge in that direction is already inside the view.
        // Steeper moves fail only when both the vertical edge they head for and the horizontal
        // edge are inside.
        if (imageRect.left >= 0 && imageRect.right <= getWidth() && imageRect.top >= 0 && imageRect.bottom <= getHeight()) {
            return false;
        }

        if (Math.abs(dx) * 2 >= Math.abs(dy)) {
            if (dx > 0 && imageRect.left >= 0 || dx < 0 && imageRect.right <= viewWidth) {
                return false;
            }
        } else if (dy > 0) {
            if (imageRect.top >= 0 && (dx > 0 && imageRect.left >= 0 || dx < 0 && imageRect.right <= viewWidth)) {
                return false;
            }
        } else if (imageRect.bottom <= getHeight() && (dx > 0 && imageRect.left >= 0 || dx < 0 && imageRect.right <= viewWidth)) {
            return false;
        }
        return true;
    }

    private void updateImageRect() {
        // Centres the scaled bitmap in the view, then adds the animator offset. A 600×900 image at
        // 1.8 becomes 1080×1620; in a 1080×1920 view its top is 150 before the (x, y) shift.
        imageRect.set(0, 0, imageWidth, imageHeight);
        scaleRect(imageRect, animator.getScale());
        imageRect.offset(viewWidth / 2 - imageRect.centerX(), viewHeight / 2 - imageRect.centerY());
        imageRect.offset(animator.getX(), animator.getY());
    }

    private void animateToScale(float scale) {
        // Ignored while another animation runs, so a double tap during a fling has no effect.
        if (!animator.isFinished() || bitmap == null) {
            return;
        }

        updateImageRect();

        int animationDuration = 400;
        animator.setInterpolator(decelerateInterpolator);
        int deltaX = 0;
        int deltaY = 0;
        float deltaScale = 0;
        float startScale = (float) viewWidth / imageWidth;
        float doubleScale = startScale * DOUBLE_TAP_SCALE;
        float currentScale = animator.getScale();

        // Zooming out to fit also recentres the image. The second condition covers a fit scale
        // that happens to equal DOUBLE_TAP_SCALE: an image already at fit then falls through and
        // zooms in instead.
        if (scale == startScale && (scale != DOUBLE_TAP_SCALE || currentScale != startScale)) {
            deltaX = viewWidth / 2 - imageRect.centerX();
            deltaY = viewHeight / 2 - imageRect.centerY();
            deltaScale = startScale - currentScale;
        } else if (scale == DOUBLE_TAP_SCALE) {
            deltaScale = doubleScale - currentScale;
            // This keeps the tapped point fixed, since the centre moves by (1 − new/old) × (focus
            // − centre). From 1.0 to 1.5 with the focus 200 px right of the centre, deltaX = −0.5
            // × 200 = −100.
            float ratio = 1.0f - doubleScale / currentScale;
            deltaX = (int) (ratio * (focusX - imageRect.centerX()));
            deltaY = (int) (ratio * (focusY - imageRect.centerY()));
        }

        // Start is skipped when nothing would change, so the animator is not marked busy for
        // nothing.
        if (deltaX != 0 || deltaY != 0 || deltaScale != 0) {
            animator.start(deltaX, deltaY, deltaScale, animationDuration);
            invalidate();
        }
    }

    private void fling(float velocityX, float velocityY) {
        if (!animator.isFinished() || bitmap == null) {
            return;
        }

        updateImageRect();

        int animationDuration = 400;
        animator.setInterpolator(decelerateInterpolator);
        int deltaX = 0;
        int deltaY = 0;
        float deltaScale = 0;
        float startScale = (float) viewWidth / imageWidth;
        float maxScale = startScale * MAX_SCALE;
        float currentScale = animator.getScale();

        // Below the fit scale, the image animates back to fit width and centre. Above MAX_SCALE ×
        // fit, it shrinks to that limit about the focus. Otherwise it pans by velocity.
        if (currentScale < startScale) {
            deltaX = viewWidth / 2 - imageRect.centerX();
            deltaY = viewHeight / 2 - imageRect.centerY();
            deltaScale = startScale - currentScale;
        } else if (currentScale > maxScale) {
            deltaScale = maxScale - currentScale;
            float ratio = 1.0f - maxScale / currentScale;
            deltaX = (int) (ratio * (focusX - imageRect.centerX()));
            deltaY = (int) (ratio * (focusY - imageRect.centerY()));
        } else {
            deltaX = (int) ((int) velocityX * flingVelocityScale * flingDamping);
            deltaY = (int) ((int) velocityY * flingVelocityScale * flingDamping);
            // The duration follows an arctangent curve toward 700 ms: 1400 × atan(|deltaX|/1000) /
            // π. A deltaX of 160 gives about 70 ms, which is then raised to the 200 ms minimum.
            int flingDuration = (int) ((1400F * (float) Math.atan(Math.abs(0.001D * deltaX))) / 3.1415925F);
            if (flingDuration < 200) {
                flingDuration = 200;
            }

            // An image already past the left or right edge snaps back. A fling that would cross an
            // edge stops at it with an overshoot bounce. The velocity-based duration is dropped in
            // these cases.
            if (imageRect.left > 0) {
                deltaX = -imageRect.left;
                flingDuration = 400;
            } else if (imageRect.left <= 0 && imageRect.left + deltaX > 0) {
                deltaX = -imageRect.left;
                animator.setInterpolator(overshootInterpolator);
                flingDuration = 400;
            } else if (imageRect.right >= viewWidth && imageRect.right + deltaX < viewWidth) {
                deltaX = viewWidth - imageRect.right;
                animator.setInterpolator(overshootInterpolator);
                flingDuration = 400;
            } else if (imageRect.right < viewWidth) {
                deltaX = viewWidth - imageRect.right;
                flingDuration = 400;
            }

            // A shorter image is centred vertically; otherwise the horizontal edge rules apply.
            // animationDuration takes flingDuration only in the final branch, where the vertical
            // position needs no correction; any vertical correction keeps the 400 ms default.
            if (imageRect.height() < viewHeight) {
                deltaY = viewHeight / 2 - imageRect.height() / 2 - imageRect.top;
            } else if (imageRect.top > 0) {
                deltaY = -imageRect.top;
            } else if (imageRect.top <= 0 && imageRect.top + deltaY > 0) {
                deltaY = -imageRect.top;
                animator.setInterpolator(overshootInterpolator);
            } else if (imageRect.bottom >= viewHeight && imageRect.bottom + deltaY < viewHeight) {
                deltaY = viewHeight - imageRect.bottom;
                animator.setInterpolator(overshootInterpolator);
            } else if (imageRect.bottom < viewHeight) {
                deltaY = viewHeight - imageRect.bottom;
            } else {
                animationDuration = flingDuration;
            }
        }

        if (deltaX != 0 || deltaY != 0 || deltaScale != 0) {
            animator.start(deltaX, deltaY, deltaScale, animationDuration);
            invalidate();
        }
    }

    /**
     * Holds the pan offset and scale and tweens them. start records the starting values and the
     * deltas, update interpolates by elapsed time, and callers read the result through getScale,
     * getX and getY. The deltas are added to the current values, so callers pass changes, not
     * targets.
     */
    public class Animator {
        public int x, y, startX, startY;
        public float scale, deltaX, deltaY, deltaScale, startScale;
        public int duration;
        public long startTime;
        public float invDuration;
        public boolean finished = true;
        public Interpolator interpolator;

        public Animator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public float getScale() {
            return scale;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public final boolean isFinished() {
            return finished;
        }

        /**
         * A scale of 0 tells onDraw to refit; the finished flag is left unchanged.
         */
        public void reset() {
            x = y = 0;
            scale = 0;
        }

        public void start(int deltaX, int deltaY, float deltaS, int duration) {
            // a zero duration applies the offset immediately
            if (duration == 0) {
                finished = true;
                x += deltaX;
                y += deltaY;
                scale += deltaS;
                return;
            }

            finished = false;
            this.duration = duration;
            // Uses the animation clock, so elapsed time matches the frame timing seen in
            // computeScroll.
            startTime = AnimationUtils.currentAnimationTimeMillis();
            startX = x;
            startY = y;
            startScale = scale;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.deltaScale = deltaS;
            // Stored as a reciprocal so that update maps elapsed milliseconds to a 0..1 fraction
            // by multiplying.
            invDuration = 1.0F / (float) this.duration;
        }

        public final void stop() {
            finished = true;
        }

        /**
         * Jumps straight to the end values and marks the animation done.
         */
        public void finish() {
            x = (int) (startX + deltaX);
            y = (int) (startY + deltaY);
            scale = startScale + deltaScale;
            finished = true;
        }

        public boolean update() {
            if (finished) {
                return false;
            }

            int timeDelta = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            // Before the end, values come from the interpolated fraction, which can exceed 1 with
            // the overshoot interpolator. At or after the end, the exact targets are set.
            // Returning true on that last step gives one more redraw.
            if (timeDelta < duration) {
                float percent = interpolator.getInterpolation(timeDelta * invDuration);
                x = (startX + Math.round(deltaX * percent));
                y = (startY + Math.round(deltaY * percent));
                scale = startScale + percent * deltaScale;
            } else {
                x = (int) (startX + deltaX);
                y = (int) (startY + deltaY);
                scale = startScale + deltaScale;
                finished = true;
            }
            return true;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    @Override
    public void onDoubleTap(int eventX, int eventY) {
        // Requires gestures, a bitmap, and the double-tap zoom setting from CartoonHelper.
        if (!gestureEnabled || bitmap == null || !CartoonHelper.isDoubleClickZoomable()) {
            return;
        }

        focusX = eventX;
        focusY = eventY;
        float startScale = (float) viewWidth / imageWidth;

        // Any scale other than exact fit width returns to fit; at fit width the image zooms to
        // 1.5× about the tap point.
        if (animator.getScale() != startScale) {
            animateToScale(startScale);
        } else {
            animateToScale(DOUBLE_TAP_SCALE);
        }

        // The tg value is 1 for a double-tap zoom and 0 for a pinch.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tg", String.valueOf(1));
        BEvent.event("picScaling", map);
    }
}
