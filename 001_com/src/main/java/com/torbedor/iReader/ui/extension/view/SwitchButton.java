/*
 * Implements a two-state slider switch that draws its own off background, an on background that
 * fades in with the thumb's position, and a thumb, taking sizes and drawables from a
 * SwitchButtonConfiguration. After measuring, updateLayout derives the background, track and thumb
 * rectangles. Touch moves shift the thumb within the track, and on release either a click or a
 * SlideAnimator run finishes the change. The animator reports back through ThumbCallback, which
 * moves the thumb step by step and, at the end, sets the checked state from the side the thumb
 * rests on. The sliding flag shared with that callback blocks touch input and new slides while a
 * run is active.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class SwitchButton extends CompoundButton implements OnThemeChangedListener {
    
    /**
     * Area inside the padding that bounds the thumb; null until the view has a positive measured
     * size.
     */
    public Rect trackRect;
    /**
     * Current thumb position; its left edge drives both the on-drawable alpha and the final
     * checked state.
     */
    public Rect thumbRect;
    /**
     * Thumb left edge when centred in the track; a thumb left edge past it counts as the right
     * (checked) side.
     */
    public float thumbCenteredX;
    public SlideAnimator slider;
    public ThumbCallback callback;
    /**
     * Checked state kept here rather than in CompoundButton; isChecked reads it and
     * computeThumbRect places the thumb from it.
     */
    public boolean checked;
    /**
     * Bounds shared by the on and off drawables: the width inside padding and horizontal thumb
     * margins, centred vertically on the off drawable's height.
     */
    public Rect drawableRect;
    /**
     * lastX is the previous move position used for incremental drags; downX and downY are kept to
     * tell a tap from a drag on release.
     */
    public float lastX, downX, downY;
    
    public int touchSlop;
    /**
     * A release counts as a click only if it comes sooner than this many milliseconds after the
     * press.
     */
    public int clickTimeout;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * True from onSlideStarted to onSlideFinished; while set, touches are refused and
     * slideToChecked does nothing.
     */
    public boolean sliding = false;
    /**
     * Set in the constructor when the display is exactly 240 pixels wide; then the vertical thumb
     * margins are left out of the measured height.
     */
    public boolean narrowScreen;
    public SwitchButtonConfiguration configuration;
    
    @SuppressLint("NewApi")
    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        callback = new ThumbCallback();
        initConfiguration();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        initDrawables(a);
        a.recycle();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        narrowScreen = getResources().getDisplayMetrics().widthPixels == 240;
    }
    
    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SwitchButton(Context context) {
        this(context, null);
        
    }
    
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // configuration is null until initConfiguration runs in the constructor, so calls made
        // before that only do the superclass work; afterwards each drawable receives the view's
        // current state, letting state lists follow pressed and enabled.
        if (configuration == null) {
            return;
        }
        updateDrawableState(configuration.getThumbDrawable());
        updateDrawableState(configuration.getOnDrawable());
        updateDrawableState(configuration.getOffDrawable());
    }
    
    /**
     * Maps the thumb's travel to an alpha for the on drawable: 0 at the track's left end, 255 at
     * the right end. Example: track 0..100, thumb width 40, thumb left 30 gives 30 * 255 / 60 =
     * 127. A missing or zero-width track, or a track no wider than the thumb, yields full opacity.
     */
    public final int getOnAlpha() {
        // Alpha等级255-0，255为全不透明，0为全透明
        // 0 ~ 255
        int alpha = 255;
        if (trackRect != null && trackRect.right != trackRect.left) {
            int deltaAlpha = (trackRect.right - configuration.getThumbWidth()) - trackRect.left;
            if (deltaAlpha > 0) {
                alpha = (thumbRect.left - trackRect.left) * 255 / deltaAlpha;
            }
        }
        // Only the upper end is clamped here.
        return alpha < 255 ? alpha : 255;
    }
    
    /**
     * Runs on ACTION_DOWN; the request covers the rest of the gesture, so the drag is not taken
     * over by an ancestor view.
     */
    public final void requestParentNoIntercept() {
        ViewParent parent = getParent();
        // 请求不拦截触屏事件给父view
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    
    /**
     * Prefers the drawable given in the XML attribute and falls back to the themed resource when
     * the attribute is absent.
     */
    public final Drawable loadDrawable(TypedArray a, int attribId, int fromResId) {
        Drawable drawable = a.getDrawable(attribId);
        if (drawable == null) {
            drawable = ThemeManager.getInstance().getDrawable(fromResId);
        }
        return drawable;
    }
    
    /**
     * Only the off drawable can be overridden from XML; the on and thumb drawables always come
     * from ThemeManager.
     */
    public final void initDrawables(TypedArray a) {
        if (configuration == null)
            return;
        configuration.setOffDrawable(
                loadDrawable(a,R.styleable.SwitchButton_switchButtonOffDrawable, R.drawable.switch_off_bg));
        Drawable drawable;
        drawable = ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new);
        configuration.setOnDrawable(drawable);
        Drawable drawable1 = ThemeManager.getInstance().getDrawable(R.drawable.md_thumb);
        configuration.setThumbDrawable(drawable1);
    }

    /**
     * Returns the XML thumb if given, otherwise a state list showing the on thumb while pressed
     * and enabled and the off thumb otherwise.
     */
    public final Drawable loadThumbDrawable(TypedArray a) {
        Drawable thumb;
        thumb = a.getDrawable(R.styleable.SwitchButton_switchButtonThumbDrawable);
        if (thumb != null)
            return thumb;

        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable switch_on_thumb = getResources().getDrawable(R.drawable.switch_on_thumb);
        Drawable switch_off_thumb = getResources().getDrawable(R.drawable.switch_off_thumb);

        stateListDrawable.addState(PRESSED_ENABLED_STATE_SET, switch_on_thumb);
        // The empty state set matches every state, so it has to follow the pressed entry; a state
        // list uses the first entry that matches.
        stateListDrawable.addState(new int[0], switch_off_thumb);
        thumb = stateListDrawable;

        return thumb;
    }

    public final void initConfiguration() {
        configuration = SwitchButtonConfiguration.getDefault(getContext());
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        // The pressed-state duration plus the tap timeout forms the window onTouchEvent uses to
        // accept a tap.
        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        slider = SlideAnimator.create().setCallback(callback);
    }
    
    /**
     * Wanted height is the button height (from the thumb drawable) plus vertical padding, plus the
     * vertical thumb margins unless narrowScreen. EXACTLY takes the larger of spec and wanted
     * size, so the view can exceed an exact spec; AT_MOST takes the smaller; UNSPECIFIED keeps the
     * wanted size. Example: button 40, padding 0, margins 4 + 4, AT_MOST 44 gives 44.
     */
    public final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = configuration.getButtonHeight() + getPaddingTop() + getPaddingBottom();
        int height = configuration.getThumbMarginTop() + configuration.getThumbMarginBottom();
        if (height > 0 && !narrowScreen) {
            result += height;
        }
        
        if (specMode == MeasureSpec.EXACTLY) {
            result = Math.max(specSize, result);
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, result);
        }
        return result;
    }
    
    /**
     * Same rule as measureHeight for the width, based on the on drawable's width and the
     * horizontal margins, with no narrow-screen exception.
     */
    public final int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = configuration.getButtonWidth() + getPaddingLeft() + getPaddingRight();
        int width = configuration.getThumbMarginLeft() + configuration.getThumbMarginRight();
        if (width > 0) {
            result += width;
        }
        
        if (specMode == MeasureSpec.EXACTLY) {
            result = Math.max(specSize, result);
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, result);
        }
        return result;
    }

    /**
     * Draw order sets the layering: off background, then the on background faded by thumb
     * position, then the thumb on top; as both backgrounds share drawableRect, the on colour
     * blends in as the thumb moves right.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        configuration.getOffDrawable().draw(canvas);
        configuration.getOnDrawable().setAlpha(getOnAlpha());
        configuration.getOnDrawable().draw(canvas);
        configuration.getThumbDrawable().draw(canvas);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rectangles depend on the measured size, so they are rebuilt whenever it changes.
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * Swaps the on and thumb drawables for the current theme's and reapplies bounds so the
     * replacements are drawn in the computed rectangles; the off drawable is kept.
     */
    @Override
    public void onThemeChanged(boolean isNight) {
        if (configuration != null) {
            configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new));
            configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.md_thumb));
            setDrawableBounds();
            invalidate();
        }
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores input while a slide runs or when disabled, returning false so the event is not
        // consumed; otherwise every event is consumed and the view redrawn.
        if (sliding || !isEnabled()) {
            return false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestParentNoIntercept();
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event, so the thumb follows the finger
                // from wherever clamping left it.
                float curX = event.getX();
                float deltaX = curX - lastX;
                dragThumbBy((int) deltaX);
                lastX = curX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // The target side is read from where the drag left the thumb, before deciding
                // between a tap and a drag.
                boolean releaseToChecked = isThumbOnRight();
                deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                float duration = event.getEventTime() - event.getDownTime();
                // 如果点击事件的触发时间小于点击事件的超时时间的话，视为点击事件
                if (Math.abs(deltaX) < touchSlop
                        && Math.abs(deltaY) < touchSlop && duration < clickTimeout) {
                    // A press that moved less than touchSlop on both axes and ended within
                    // clickTimeout is a tap: performClick, which in CompoundButton calls toggle(),
                    // slides the thumb to the opposite side.
                    performClick();
                } else {
                    // Otherwise the thumb settles on the side it was dragged to.
                    slideToChecked(releaseToChecked);
                }
                break;
        }
        invalidate();
        return true;
    }
    
    /**
     * Example: track 0..100 and thumb width 40 give thumbCenteredX 30; a thumb left edge of 31
     * counts as right, 30 as left.
     */
    public final boolean isThumbOnRight() {
        return thumbRect.left > thumbCenteredX;
    }
    
    
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
    
    /**
     * Shifts the thumb and clamps it into the track, keeping the configured thumb width. Example:
     * track 0..100, thumb width 40, thumb at 50..90, delta +20 gives 70..110, clamped to 60..100.
     */
    public final void dragThumbBy(int deltaX) {
        int leftBound = thumbRect.left + deltaX;
        int rightBound = thumbRect.right + deltaX;
        // 越界
        if (leftBound < trackRect.left) {
            leftBound = trackRect.left;
            rightBound = leftBound + configuration.getThumbWidth();
        }
        if (rightBound > trackRect.right) {
            rightBound = trackRect.right;
            leftBound = rightBound - configuration.getThumbWidth();
        }
        setThumbBounds(leftBound, rightBound);
    }
    
    public final void setThumbBounds(int leftBound, int rightBound) {
        // Only the horizontal edges change, and the thumb drawable's bounds follow the rectangle.
        thumbRect.set(leftBound, thumbRect.top, rightBound, thumbRect.bottom);
        configuration.getThumbDrawable().setBounds(thumbRect);
    }

    @Override
    public void toggle() {
        toggle(true);
    }

    /**
     * Both paths slide the thumb once it is laid out; true leaves the checked field to change when
     * the slide finishes, while false sets it at once without notifying the listener.
     */
    public void toggle(boolean animated) {
        if (animated) {
            slideToChecked(!checked);
        } else {
            setChecked(!checked);
        }
    }

    /**
     * The only place checked changes. A repeat of the current value is ignored, so the listener
     * fires only on a real change and only when animated is true; refreshDrawableState leads to
     * drawableStateChanged, pushing the new state to the drawables.
     */
    public final void setCheckedInternal(boolean checked, boolean animated) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checkedChangeListener != null && animated) {
            checkedChangeListener.onCheckedChanged(this, this.checked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * When laid out, the thumb starts sliding toward the new side and the field changes
     * immediately. With animated true the listener is told now, and onSlideFinished then finds
     * nothing left to change, so there is no second call. Before layout only the field changes,
     * and computeThumbRect later places the thumb from it.
     */
    public void setChecked(boolean checked, boolean animated) {
        if (thumbRect != null) {
            slideToChecked(checked);
        }
        setCheckedInternal(checked, animated);
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }

    public SwitchButtonConfiguration getConfiguration() {
        return configuration;
    }



    /**
     * Moves the thumb straight to its end position with no animation and never notifies the
     * listener; dragThumbBy's clamping keeps it inside the track.
     */
    public void setChecked2(boolean checked) {
        if (thumbRect != null) {
            int currX = thumbRect.left;
            int targetX = checked ? trackRect.right - configuration.getThumbWidth() : trackRect.left;
            dragThumbBy(targetX - currX);
        }
        setCheckedInternal(checked, false);
    }

    /**
     * Only the off drawable is taken from the argument (or its resource fallback); on and thumb
     * come from ThemeManager and the margins stay those of the current configuration. updateLayout
     * runs right away with the current measured size, and setChecked then slides the thumb to
     * match the state.
     */
    public void setConfiguration(SwitchButtonConfiguration configuration) {
        if (this.configuration == null) {
            this.configuration = SwitchButtonConfiguration.getDefault(getContext());
        }
        this.configuration.setOffDrawable(configuration.getOffDrawableWithFix());
        Drawable drawable = ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new);
        this.configuration.setOnDrawable(drawable);
        drawable = ThemeManager.getInstance().getDrawable(R.drawable.md_thumb);
        this.configuration.setThumbDrawable(drawable);
        requestLayout();
        updateLayout();
        setChecked(checked);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Null is refused with IllegalArgumentException, so this cannot clear a listener once set.
        if (listener == null) {
            throw new IllegalArgumentException("onCheckedChangeListener can not be null");
        }
        this.checkedChangeListener = listener;
    }
    
    /**
     * Does nothing while a slide runs. Otherwise the animator is stopped and restarted from the
     * thumb's current left edge to the track's left end, or to trackRect.right minus the thumb
     * width when checked. Needs thumbRect and trackRect, so the view must be laid out.
     */
    public void slideToChecked(boolean checked) {
        if (sliding) {
            return;
        }
        int startX = thumbRect.left;
        int endX = checked ? trackRect.right - configuration.getThumbWidth() : trackRect.left;
        slider.stop();
        slider.start(startX, endX);
    }
    
    public final void updateDrawableState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(getDrawableState());
            invalidate();
        }
    }

    /**
     * The track must be computed before the thumb, which is placed from trackRect and checked, and
     * bounds are assigned last, replacing the on-drawable bounds computeThumbRect sets. Turning
     * off child clipping on the parent lets this view's drawables paint outside its bounds.
     */
    public final void updateLayout() {
        computeDrawableRect();
        computeTrackRect();
        computeThumbRect();

        setDrawableBounds();

        ViewGroup viewParent = (ViewGroup) getParent();
        if (viewParent != null) {
            viewParent.setClipChildren(false);
        }

    }

    /**
     * Example: height 40 and an off drawable 24 high give top 8 and bottom 32; horizontally the
     * rect is inset by padding plus the thumb margins. Null when the view has no measured size.
     */
    public final void computeDrawableRect() {
        // 设置drawable的边界
        // for whole background drawable setBounds
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            drawableRect = null;
        } else {
            if (drawableRect == null) {
                drawableRect = new Rect();
            }
            int boundLeft = getPaddingLeft() + configuration.getThumbMarginLeft();
            int boundRight = width - getPaddingRight() - configuration.getThumbMarginRight();
            int boundTop = (height - configuration.getOffDrawable().getIntrinsicHeight()) / 2;
            int boundBottom = (height + configuration.getOffDrawable().getIntrinsicHeight()) / 2;
            drawableRect.set(boundLeft, boundTop, boundRight, boundBottom);
        }
    }

    /**
     * Rectangles still null before the first measure leave the drawables' bounds untouched.
     */
    public final void setDrawableBounds() {

        if (drawableRect != null) {
            configuration.getOnDrawable().setBounds(drawableRect);
            configuration.getOffDrawable().setBounds(drawableRect);
        }

        if (thumbRect != null) {
            configuration.getThumbDrawable().setBounds(thumbRect);
        }

    }

    /**
     * The track spans the area inside padding, without thumb margins. thumbCenteredX uses integer
     * division: width 101 and thumb 40 give left + 30.
     */
    public final void computeTrackRect() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // for built-in track drawable setBounds
        if (width <= 0 || height <= 0) {
            trackRect = null;
        } else {
            if (trackRect == null) {
                trackRect = new Rect();
            }
            int boundLeft = getPaddingLeft();
            int boundRight = width - getPaddingRight();
            int boundTop = getPaddingTop();
            int boundBottom = height - getPaddingBottom();
            trackRect.set(boundLeft, boundTop, boundRight, boundBottom);
            thumbCenteredX = trackRect.left + (trackRect.right - trackRect.left - configuration.getThumbWidth()) / 2;
        }
    }
    
    /**
     * Places the thumb at the end matching checked and uses trackRect, so computeTrackRect has to
     * run first. The thumb hangs from the track's top with the thumb height, not centred.
     */
    public final void computeThumbRect() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            thumbRect = null;
        } else {
            if (thumbRect == null) {
                thumbRect = new Rect();
            }
            int left = checked ? trackRect.right - configuration.getThumbWidth() : trackRect.left;
            int right = left + configuration.getThumbWidth();
            int top = trackRect.top;
            int bottom = top + configuration.getThumbHeight();
            thumbRect.set(left, top, right, bottom);

            // thumbRect改变，drawable边界也更新一下
            if (configuration != null) {
                configuration.getOnDrawable().setBounds(left, top, right, bottom);
            }
        }
    }

    /**
     * Receives SlideAnimator events and drives the outer view: it raises sliding, moves the thumb
     * by each reported distance and, when done, commits the checked state from the thumb's side.
     */
    public class ThumbCallback implements SlideAnimator.SlideCallback {
        @Override
        public void onSlideStarted() {
            sliding = true;
        }
        
        @Override
        public void onSlideFinished() {
            // The state is committed before sliding is cleared; through setCheckedInternal the
            // listener fires only if the side differs from checked.
            setCheckedAnimated(isThumbOnRight());
            sliding = false;
        }
        
        @Override
        public void onSlideProgress(int distance) {
            // distance is a relative shift, as dragThumbBy adds it to the current position;
            // postInvalidate queues the redraw on the UI thread.
            dragThumbBy(distance);
            SwitchButton.this.postInvalidate();
        }
        
        @Override
        public boolean isThumbInsideTrack() {
            // Strict comparisons: a thumb touching either end counts as outside.
            return thumbRect.right < trackRect.right && thumbRect.left > trackRect.left;
        }
    }

    public final void setCheckedAnimated(boolean checked) {
        setCheckedInternal(checked, true);
    }
}
