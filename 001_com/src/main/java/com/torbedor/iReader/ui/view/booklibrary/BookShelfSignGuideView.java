/*
 * Shows a tip bubble with a small arrow image placed above its right end, so that the arrow sits
 * at a spot set by the right margin near the screen's right edge. initView builds the two children
 * in a fixed order: the arrow image at index 0, then a RelativeLayout bubble holding the tip text
 * at index 1. It also prepares a fade-then-scale AnimatorSet. onMeasure computes leftOffset from
 * the display width, the widest child and rightMargin, and onLayout reads that offset to place
 * both children and then starts the set. cancelAnimation, onDetachedFromWindow and the set's own
 * end listener all share the animatorSet field.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class BookShelfSignGuideView extends LinearLayout {


    public RelativeLayout bubbleLayout;
    public TextView tipView;
    public ImageView arrowView;
    public int leftOffset;

    public AnimatorSet animatorSet;

    public static int ANIMATION_DURATION = 1000;
    /**
     * Evaluated once when the class is first loaded, so the application context from APP must be
     * ready by then; ARROW_OFFSET is how far the arrow's left edge sits inside the bubble's right
     * edge.
     */
    public static int ARROW_OFFSET = Util.dipToPixel(APP.getAppContext(), 17);
    public static int ARROW_WIDTH = Util.dipToPixel(APP.getAppContext(), 9);

    /**
     * Subtracted in onMeasure, so set it before the next measure pass; the default -1 adds one
     * pixel to leftOffset.
     */
    public int rightMargin = -1;

    public BookShelfSignGuideView(Context context) {
        this(context, null);
    }

    public BookShelfSignGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfSignGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Child order matters: onLayout treats index 0 as the arrow and index 1 as the bubble, and
        // reads the bubble's width to place the arrow.
        arrowView = new ImageView(context);
        arrowView.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_arrow));
        // The arrow is a fixed box, ARROW_WIDTH wide and 5dp high; ARROW_WIDTH / 2 in onMeasure is
        // its horizontal center.
        LayoutParams arrowParams = new LayoutParams(ARROW_WIDTH, Util.dipToPixel(context, 5));
        addView(arrowView, arrowParams);

        int bubbleTextPadding = Util.dipToPixel(context, 8);
        int bubblePadding = Util.dipToPixel(context, 9);
        int textMarginTop = Util.dipToPixel(context, 5);
        bubbleLayout = new RelativeLayout(context);
        bubbleLayout.setBackgroundResource(R.drawable.guide_voice_channel_bg);
        bubbleLayout.setPadding(bubbleTextPadding, bubbleTextPadding, bubbleTextPadding, bubbleTextPadding);
        LayoutParams bubbleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(bubbleLayout, bubbleParams);

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setLineSpacing(0, 1.3f);
        tipView.setIncludeFontPadding(true);
        tipView.setText(getTipText());
        tipView.setTextColor(getResources().getColor(R.color.color_dark_text_primary));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.addView(tipView, textParams);

        // The set plays the fade first and then the scale animator, about 1000 + 333 ms in all; it
        // is only built here and is started later by onLayout.
        animatorSet = new AnimatorSet();
        ValueAnimator showAlphaAnim = ValueAnimator.ofFloat(0, 1f);
        showAlphaAnim.setDuration(ANIMATION_DURATION);
        showAlphaAnim.setInterpolator(new AnticipateOvershootInterpolator());
        showAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction comes after the AnticipateOvershootInterpolator, which dips below 0
                // at the start; negative values are clamped so alpha never goes negative.
                float value = animation.getAnimatedFraction();
                if (value < 0) {
                    value = 0;
                }
                setAlpha(value);
            }
        });

        ValueAnimator showScaleAnim = ValueAnimator.ofFloat(0.7f, 1f);
        // Integer division: 1000 / 3 gives 333 ms.
        showScaleAnim.setDuration(ANIMATION_DURATION / 3);
        showScaleAnim.setInterpolator(new LinearInterpolator());
        showScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        animatorSet.play(showScaleAnim).after(showAlphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel also delivers onAnimationEnd, so this runs on a cancel too;
                // onDetachedFromWindow puts the reference back afterwards.
                animatorSet = null;
            }
        });
    }

    public final String getTipText() {
        return APP.getString(R.string.bookshelf_sign_tip);
    }

    /**
     * The set is dropped if it was running or has finished. A set that never started stays, and
     * onLayout can start it.
     */
    public void cancelAnimation() {
        // clearAnimation only stops a legacy View Animation; the AnimatorSet is stopped separately
        // below.
        clearAnimation();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A set cut short here is kept, so onLayout replays it when the view is attached again.
        AnimatorSet set = animatorSet;
        cancelAnimation();
        animatorSet = set;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // leftOffset comes from onMeasure, so layout must follow a measure pass. Children are
        // laid out in this view's local coordinates.
        int curLeft = leftOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                // The arrow's left edge is ARROW_OFFSET inside the bubble's right edge, so the
                // arrow sits over the bubble's right end, in the row starting at y 0.
                int arrowLeft = curLeft + getChildAt(1).getMeasuredWidth() - ARROW_OFFSET;
                child.layout(arrowLeft, 0, arrowLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                // The bubble sits directly under the arrow, starting at the arrow's measured
                // height, with its left edge at leftOffset.
                child.layout(curLeft, getChildAt(0).getMeasuredHeight(), curLeft + child.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + child.getMeasuredHeight());
            }
        }
        // Starts the fade on the first layout that has a set which is not running. A finished set
        // is dropped, so it does not restart on later layouts.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full width from the spec becomes this view's width; each child may take up to that
        // width.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        }

        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // maxWidth is normally the bubble's width, since the arrow is only ARROW_WIDTH wide.
            maxWidth = Math.max(maxWidth, getChildAt(i).getMeasuredWidth());
        }
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            // The height is the sum of both children stacked vertically: arrow plus bubble.
            totalHeight += getChildAt(i).getMeasuredHeight();
        }
        // This puts the arrow's center at DisplayWidth - rightMargin when the bubble is the widest
        // child. At density 3, ARROW_OFFSET is 51 and ARROW_WIDTH is 27 (27 / 2 = 13). With a 1080
        // display, a 300 bubble and rightMargin 40, leftOffset = 1080 - 300 - 40 + 38 = 778. The
        // arrow's left edge is then 778 + 300 - 51 = 1027, and its center is at 1040.
        leftOffset = DeviceInfor.DisplayWidth() - maxWidth - rightMargin + (ARROW_OFFSET - ARROW_WIDTH / 2);
        setMeasuredDimension(measureWidth, totalHeight);
    }

    public void setRightMargin(int rightMargin) {
        // Takes effect on the next measure pass; this setter does not request a layout itself.
        this.rightMargin = rightMargin;
    }
}
