/*
 * Horizontal scroll view that lets the content be pulled up to 15 dp past either horizontal edge,
 * a limit converted to pixels once when the view is built.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReboundScrollViewHorizontal extends HorizontalScrollView {

    public static final int REBOUND_DP = 15;
    public int REBOUND_DISTANCE;
    public Context context;

    public ReboundScrollViewHorizontal(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initReboundDistance();
    }

    /**
     * Example: at density 3 the limit is 45 pixels; the cast drops any fractional part.
     */
    public final void initReboundDistance() {
        final float density = context.getResources().getDisplayMetrics().density;
        REBOUND_DISTANCE = (int) (REBOUND_DP * density);
    }


    public ReboundScrollViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initReboundDistance();
    }

    public ReboundScrollViewHorizontal(Context context) {
        super(context);
        this.context = context;
        initReboundDistance();
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        // Only the horizontal overscroll limit is replaced; the caller's vertical limit passes
        // through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, REBOUND_DISTANCE, maxOverScrollY,
                isTouchEvent);
    }

}
