/*
 * A RelativeLayout that widens itself whenever the offered height-to-width ratio exceeds
 * aspectRatio, and then centres its children over the parent. onMeasure fixes the final width.
 * onLayout shifts each child left by half of the amount by which that width overflows the parent.
 * For example, a 1080 by 1920 spec gives a ratio of about 1.78, so width becomes 1920 / 1.3541666,
 * which is 1417. In a 1080-wide parent the offset is (1417 - 1080) / 2 = 168, so children span
 * -168 to 1249.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdViewGroup extends RelativeLayout {
    /**
     * The largest height/width ratio allowed; a taller spec widens the view instead of shrinking
     * it.
     */
    public final float aspectRatio = 1.3541666F;

    public AdViewGroup(Context context) {
        super(context);
    }

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftOffset = 0;
        // The offset stays 0 unless the parent is a ViewGroup narrower than this view's measured
        // width.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            if (getMeasuredWidth() > parent.getWidth()) {
                leftOffset = (getMeasuredWidth() - parent.getWidth()) / 2;
            }
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every visible child is given this view's full measured size, and GONE children
                // are left unplaced.
                child.layout(-leftOffset, 0, getMeasuredWidth() - leftOffset, getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the spec mode is, so an UNSPECIFIED spec with size 0
        // reaches the check below as 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero dimension skips the ratio adjustment and avoids dividing by zero.
        if (width > 0 && height > 0) {
            float ratio = height / (float) width;
            if (ratio > aspectRatio) {
                width = (int) (height / aspectRatio);
            }
        }
        // Both dimensions are forced to EXACTLY, so the RelativeLayout measures its children
        // against the adjusted size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
