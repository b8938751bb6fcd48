/*
 * Draws a horizontal row of three dots and pulses them one at a time in an endless loop. initViews
 * adds three LoadingDot children and, after the first layout pass, starts a scale animation on the
 * dot at currentIndex. The animation's start callback highlights that dot. Its end callback
 * restores the dot's normal color, moves currentIndex on modulo three and restarts the same
 * Animation object on the next dot, so one instance cycles through all three children. Hiding the
 * view cancels the animation and clears it from the current dot.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.AnimationHelper;

public class StorePopLoadingView extends LinearLayout {
    /**
     * Index of the child dot being animated; the end callback keeps it in the range 0 to 2.
     */
    public int currentIndex;
    /**
     * Colors for the animated and idle states, loaded from resources in initViews and read by each
     * LoadingDot's setHighlighted.
     */
    public int normalColor;
    public int playingColor;
    /**
     * Kept so setVisibility can cancel it.
     */
    public ScaleAnimation loadingAnimation;

    public StorePopLoadingView(Context context) {
        super(context);
        this.currentIndex = 0;
        this.initViews();
    }

    public StorePopLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.currentIndex = 0;
        this.initViews();
    }

    public static void startDotAnimation(StorePopLoadingView storePopLoadingView) {
        storePopLoadingView.animateCurrentDot();
    }

    public static int getCurrentIndex(StorePopLoadingView storePopLoadingView) {
        return storePopLoadingView.currentIndex;
    }

    public static int incrementCurrentIndex(StorePopLoadingView storePopLoadingView) {
        // Returns the index from before the increase, because it uses post-increment; the callers
        // here ignore the result.
        return storePopLoadingView.currentIndex++;
    }

    public static int getPlayingColor(StorePopLoadingView storePopLoadingView) {
        return storePopLoadingView.playingColor;
    }

    public static int getNormalColor(StorePopLoadingView storePopLoadingView) {
        return storePopLoadingView.normalColor;
    }

    public static int setCurrentIndex(StorePopLoadingView storePopLoadingView, int index) {
        storePopLoadingView.currentIndex = index;
        return index;
    }

    // Scales the current dot; when it ends, the highlight moves on to the next of the three dots.
    private void animateCurrentDot() {
        // CycleInterpolator(0.5) makes the interpolated value follow sin(pi * t), which rises to 1
        // and falls back to 0. The dot therefore grows toward the larger scale and returns to its
        // normal size within each run instead of jumping back.
        this.loadingAnimation = AnimationHelper.scaleView(this.getChildAt(this.currentIndex), 1.0f, 1.5f, 1.0f, 1.5f, 300L, false, new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                LoadingDot loadingDot2 = (LoadingDot)StorePopLoadingView.this.getChildAt(StorePopLoadingView.getCurrentIndex(StorePopLoadingView.this));
                loadingDot2.setHighlighted(false);
                loadingDot2.clearAnimation();
                StorePopLoadingView.incrementCurrentIndex(StorePopLoadingView.this);
                // Wraps the index after the increment: from dot 2 it becomes 3, and 3 % 3 gives 0,
                // so the loop returns to the first dot.
                StorePopLoadingView.setCurrentIndex(StorePopLoadingView.this, StorePopLoadingView.getCurrentIndex(StorePopLoadingView.this) % 3);
                // Resetting the finished animation lets the same instance be started again on
                // another child.
                animation.reset();
                StorePopLoadingView.this.getChildAt(StorePopLoadingView.getCurrentIndex(StorePopLoadingView.this)).startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ((LoadingDot)StorePopLoadingView.this.getChildAt(StorePopLoadingView.getCurrentIndex(StorePopLoadingView.this))).setHighlighted(true);
            }
        }, new CycleInterpolator(0.5f));
    }

    private void initViews() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.playingColor = this.getContext().getResources().getColor(R.color.pop_loading_animation_playing);
        this.normalColor = this.getContext().getResources().getColor(R.color.pop_loading_animation_normal);
        for (int i = 0; i < 3; ++i) {
            this.addView(new LoadingDot(this.getContext()));
        }
        // Starting waits for the first global layout, so the dots have been measured. The listener
        // removes itself so the loop is started only once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                StorePopLoadingView.startDotAnimation(StorePopLoadingView.this);
                StorePopLoadingView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE (0) stops the loop by canceling the animation and clearing
        // it from the current dot.
        if (visibility != 0) {
            if (this.loadingAnimation != null) {
                this.loadingAnimation.cancel();
            }
            this.getChildAt(this.currentIndex).clearAnimation();
        }
    }

    /**
     * A single dot drawn as a filled circle. It starts in a fixed gray and switches between the
     * parent's playing and normal colors through setHighlighted.
     */
    public class LoadingDot
    extends View {
        public int dotSize;
        public Paint paint;

        public LoadingDot(Context context) {
            super(context);
            this.paint = new Paint();
            this.initView();
        }

        public LoadingDot(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            this.paint = new Paint();
            this.initView();
        }

        private void initView() {
            // Each dot gets 5 dp of padding on every side and a circle 8 dp across, both converted
            // to pixels.
            int padding = Util.dipToPixel(this.getContext(), 5);
            this.setPadding(padding, padding, padding, padding);
            this.paint.setColor(Color.parseColor("#CCCCCC"));
            this.paint.setStyle(Paint.Style.FILL);
            this.dotSize = Util.dipToPixel(this.getContext(), 8);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centers the circle with radius dotSize / 2 in integer pixels; a 16 px dot gives
            // radius 8.
            canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), (float)(this.dotSize / 2), this.paint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            widthMeasureSpec = this.dotSize;
            // 1073741824 is MeasureSpec.EXACTLY. Adding the paddings to the packed spec raises
            // only its size bits, so the result is an exact size of dotSize plus both paddings: a
            // 16 px dot with 10 px on each side gives 36 px. The same spec is used for height, so
            // every dot is square.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, 1073741824) + this.getPaddingLeft() + this.getPaddingRight();
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        public void setHighlighted(boolean bl2) {
            if (bl2) {
                this.paint.setColor(StorePopLoadingView.getPlayingColor(StorePopLoadingView.this));
            } else {
                this.paint.setColor(StorePopLoadingView.getNormalColor(StorePopLoadingView.this));
            }
            this.invalidate();
        }
    }

}
