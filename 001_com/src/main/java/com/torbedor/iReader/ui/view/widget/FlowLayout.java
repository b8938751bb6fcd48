package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.tools.Util;

/** @Description: 自动换行 */
public class FlowLayout extends ViewGroup {
    /** 右对齐 */
    public static final int ALIGN_RIGHT = 0x01;
    /** 左对齐 */
    public static final int ALIGN_LEFT = 0x02;
    /** 平铺(第一个view独占第一行，其余依次排在下一行) */
    public static final int ALIGN_SPREAD = 0x03;

    public int totalWidth;
    public int horizontalSpacing;
    public int verticalSpacing;
    public int alignMode = ALIGN_LEFT;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlignMode(int mode) {
        alignMode = mode;
    }

    public void setHorizontalSpacing(int p) {
        horizontalSpacing = p;
    }

    public void setVerticalSpacing(int p) {
        verticalSpacing = p;
    }

    /**
     * Places children left to right, wrapping to a new row when a child would pass the right
     * padding; GONE children take no space.
     */
    public final void layoutLeft(boolean changed, int l, int t, int r, int b) {
        int parentRight = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childNum = getChildCount();
        int lineMaxHeight = 0;
        int currentHeight = paddingTop;
        int currentWidth = paddingLeft;

        for (int i = 0; i < childNum; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                int measuredWidth = v.getMeasuredWidth();
                int measuredHeight = v.getMeasuredHeight();
                // The trailing horizontalSpacing is not counted here, so a child may end exactly
                // at the right padding.
                if ((currentWidth + measuredWidth) <= (parentRight - paddingRight)) {
                    v.layout(currentWidth, currentHeight, currentWidth + measuredWidth, currentHeight + measuredHeight);
                } else {
                    currentWidth = paddingLeft;
                    // The new row starts below the tallest child of the previous row.
                    currentHeight += verticalSpacing + lineMaxHeight;
                    v.layout(currentWidth, currentHeight, currentWidth + measuredWidth, currentHeight + measuredHeight);
                    lineMaxHeight = measuredHeight;
                }
                lineMaxHeight = Math.max(measuredHeight, lineMaxHeight);
                currentWidth += measuredWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Mirror of layoutLeft: rows fill from the right padding leftwards and wrap when a child would
     * cross the left padding.
     */
    public final void layoutRight(boolean changed, int l, int t, int r, int b) {
        int right;
        int parentRight = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childNum = getChildCount();
        int lineMaxHeight = 0;
        int currentHeight = paddingTop;
        int currentWidth = right = parentRight - paddingRight;

        for (int i = 0; i < childNum; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                int measuredWidth = v.getMeasuredWidth();
                int measuredHeight = v.getMeasuredHeight();
                if (currentWidth - measuredWidth - paddingLeft < 0) {
                    currentWidth = right;
                    currentHeight += verticalSpacing + lineMaxHeight;
                    lineMaxHeight = measuredHeight;
                }
                lineMaxHeight = Math.max(measuredHeight, lineMaxHeight);
                v.layout(currentWidth - measuredWidth, currentHeight, currentWidth, currentHeight + measuredHeight);
                currentWidth -= measuredWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Used only when all children together are wider than this view; otherwise it behaves as left
     * alignment.
     */
    public final void layoutSpread(boolean changed, int l, int t, int r, int b) {
        if (totalWidth <= getMeasuredWidth()) {
            layoutLeft(changed, l, t, r, b);
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childNum = getChildCount();
        int right1stLine;
        int currentHeight = right1stLine = 0;
        int currentWidth = paddingLeft;

        for (int i = 0; i < childNum; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                // Only index 0 gets the full-width first row; if that child is GONE, no child
                // takes the first row.
                if (i == 0) {
                    int measuredHeight = v.getMeasuredHeight();
                    // 第一个view独占第一行
                    v.layout(paddingLeft, paddingTop, getMeasuredWidth() - paddingRight,
                            paddingTop + measuredHeight);
                    right1stLine = measuredHeight;
                } else {
                    int measuredWidth = v.getMeasuredWidth();
                    int measuredHeight = v.getMeasuredHeight();
                    if (currentHeight == 0) {
                        // Later children are placed in one row starting 10 dp above the bottom of
                        // the first child, overlapping it, with no wrapping or spacing.
                        currentHeight = paddingTop + right1stLine - Util.dipToPixel(getContext(), 10);
                    }
                    v.layout(currentWidth, currentHeight, currentWidth + measuredWidth, currentHeight + measuredHeight);
                    currentWidth += measuredWidth;
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        switch (alignMode) {
            case ALIGN_LEFT:
                layoutLeft(changed, l, t, r, b);
                break;
            case ALIGN_RIGHT:
                layoutRight(changed, l, t, r, b);
                break;
            case ALIGN_SPREAD:
                layoutSpread(changed, l, t, r, b);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // totalWidth is the plain sum of visible children's widths without spacing or padding,
        // read later by layoutSpread.
        totalWidth = 0;
        // With size 0 as the wanted size, the width is the spec size for EXACTLY and AT_MOST, and
        // 0 for UNSPECIFIED, which wraps every child.
        int parentWidth = View.resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int lineMaxHeight = 0;
        int currentWidth = paddingLeft;
        int currentHeight = paddingTop;
        int childNum = getChildCount();

        for (int i = 0; i < childNum; i++) {

            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = v.getMeasuredWidth();
                int measuredHeight = v.getMeasuredHeight();
                totalWidth += measuredWidth;
                // The wrap test must match the layout pass or measured height and placed rows will
                // disagree.
                if (currentWidth + measuredWidth + paddingRight > parentWidth) {
                    // 换行后当前view占据新行的起始位置
                    currentWidth = paddingLeft + measuredWidth + horizontalSpacing;
                    currentHeight += verticalSpacing + lineMaxHeight;
                    lineMaxHeight = measuredHeight;
                } else {
                    currentWidth += measuredWidth + horizontalSpacing;
                }
                lineMaxHeight = Math.max(measuredHeight, lineMaxHeight);
            }
        }
        // Height is the accumulated rows plus the last row's tallest child and bottom padding,
        // e.g. 10 + (40 + 8) + 40 + 10 = 108 px for two rows.
        int resolveHeight = View.resolveSize(currentHeight + lineMaxHeight + paddingBottom, heightMeasureSpec);
        setMeasuredDimension(parentWidth, resolveHeight);
    }
}
