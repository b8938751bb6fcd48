/*
 * Places children left to right in rows and starts a new row when the next child would run past
 * the view's width. onMeasure lets each child pick its own size and keeps the default ViewGroup
 * size for this view. onLayout then walks the children in index order with a running right edge
 * (childX) and a row counter (lines), putting one spacing gap before each child.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 按行依次排列子 View，一行放不下时换到下一行
 */
public class ViewAutoLine extends ViewGroup {
    /**
     * The gap is 10dp turned into pixels once, when the class loads, using the application
     * context.
     */
    public static final int spacing = Util.dipToPixel2(APP.getAppContext(), 10);

    public ViewAutoLine(Context context) {
        super(context);
    }

    public ViewAutoLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAutoLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childs = getChildCount();
        int childX = 0;
        int childY = 0;
        int lines = 0;
        for (int i = 0; i < childs; i++) {
            View child = this.getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // childX is the right edge of this child. For example, with width 300, spacing 10 and
            // children 100 wide, the right edges are 110 and 220; the third would end at 330, so
            // it wraps to 110 on row 1.
            childX = childX + spacing + childWidth;
            childY = (childHeight + spacing) * lines + childHeight;
            // The gap is added before each child, so a child wraps once its right edge plus the
            // leading gap passes the view's width.
            if (childX > r - l) {
                childX = spacing + childWidth;
                lines++;
                childY = (childHeight + spacing) * lines + spacing + childHeight;
            }
            child.layout(childX - childWidth, childY - childHeight, childX, childY);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            // measure(0, 0) passes an UNSPECIFIED spec, so each child takes the size it wants
            // whatever the parent's bounds are.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
