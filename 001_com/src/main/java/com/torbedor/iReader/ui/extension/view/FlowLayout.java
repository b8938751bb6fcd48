/*
 * Lays out children left to right in rows that wrap when the next child, with its margins, would
 * overflow the width, and separates rows by a styled vertical spacing. onMeasure and onLayout use
 * the same wrapping rule. onLayout also records maxLineWidth and the visible-child count of each
 * row in lineCounts. After a layout pass, rebuildLayout reorders children so each row is packed as
 * fully as possible, then pads rows with Spacer views to spread them across the full width.
 * keepFirstRows trims the children past a given row using lineCounts from the last layout.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * verticalSpacing comes from styleable index 1. maxLineWidth and lineCounts are written only
     * by onLayout, so reflow, justifyRows and keepFirstRows use values from the most recent layout
     * pass; before any layout, maxLineWidth is 0.
     */
    public int verticalSpacing = 0;
    public Context context;
    /**
     * Scratch list that selectViews fills in row order and that reflow empties after re-adding its
     * views.
     */
    public List<View> pendingViews = new ArrayList<View>();
    public List<Integer> lineCounts = new ArrayList<Integer>();
    public int maxLineWidth;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Each generator returns MarginLayoutParams so that child margins are counted by measure
        // and layout.
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();

        int pTop = getPaddingTop();

        // Row width starts at the horizontal padding, and a child wraps when its width plus
        // margins would push the row past the full width r - l. Example: width 300, padding 10 +
        // 10 and children of 100 each give 20 + 100 + 100 = 220; a third child makes 320 > 300, so
        // it starts the next row.
        int width = r - l;
        int x = pLeft;
        int y = pTop;
        int maxLineHeight = 0;
        maxLineWidth = width - pLeft - pRight;

        int curLineWidth = pLeft + pRight;

        // Counts visible children on the current row; GONE children are skipped and never counted,
        // so lineCounts sums to the visible children.
        int curLineChildCount = 0;
        lineCounts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLeft;
            int childRight;
            int childTop;
            int childBottom;
            MarginLayoutParams lp = null;

            int lpWidth = 0;
            int lpHeight = 0;
            Object layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                lp = (MarginLayoutParams) child.getLayoutParams();
                lpWidth = lp.leftMargin + lp.rightMargin;
                lpHeight = lp.topMargin + lp.bottomMargin;

                childLeft = x + lp.leftMargin;
                childTop = y + lp.topMargin;
                childRight = childLeft + childWidth;
                childBottom = childTop + childHeight;
            } else {
                childLeft = x;
                childTop = y;
                childRight = childLeft + childWidth;
                childBottom = childTop + childHeight;
            }

            lpWidth += childWidth;
            lpHeight += childHeight;

            // On a wrap, the finished row's count is stored, y moves down by the tallest
            // child-plus-margins height of that row plus verticalSpacing, and the child is placed
            // again at the left padding.
            if (curLineWidth + lpWidth > width) {
                lineCounts.add(curLineChildCount);

                curLineChildCount = 0;
                y += maxLineHeight + verticalSpacing;
                curLineWidth = pLeft + pRight;
                x = pLeft;
                maxLineHeight = 0;
                if (lp != null) {
                    childLeft = x + lp.leftMargin;
                    childTop = y + lp.topMargin;
                    childRight = childLeft + childWidth;
                    childBottom = childTop + childHeight;
                } else {
                    childLeft = x;
                    childTop = y;
                    childRight = childLeft + childWidth;
                    childBottom = childTop + childHeight;
                }

            }

            child.layout(childLeft, childTop, childRight, childBottom);

            curLineChildCount++;
            if (lpHeight > maxLineHeight) {
                maxLineHeight = lpHeight;
            }
            curLineWidth += lpWidth;
            x += lpWidth;
        }

        // The last row is stored after the loop because no wrap closes it.
        lineCounts.add(curLineChildCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();

        // Width is the spec size whatever its mode. Height is the exact size when one is given;
        // otherwise it is the sum of row heights, spacings and vertical padding.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = 0;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int lineWidth = pLeft + pRight;
        int lineHeight = 0;
        int paddingWidth = pLeft + pRight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = null;
            int lpWidth = 0;
            int lpHeight = 0;
            Object layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                // Children are measured against the parent's specs with the height used so far,
                // then wrapped with the same rule as onLayout so the row counts match.
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        heightMeasureSpec, pTop + selfHeight);
                lp = (MarginLayoutParams) child.getLayoutParams();
                lpWidth = lp.leftMargin + lp.rightMargin;
                lpHeight = lp.topMargin + lp.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lpWidth += childWidth;
            lpHeight += childHeight;
            if (lineWidth + lpWidth > selfWidth) {
                selfHeight += lineHeight + verticalSpacing;
                lineWidth = paddingWidth;
                lineHeight = 0;
            }
            if (lpHeight > lineHeight) {
                lineHeight = lpHeight;
            }

            lineWidth += lpWidth;
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            selfHeight = sizeHeight;
        } else {
            selfHeight += pTop  + pBottom + lineHeight;
        }

        setMeasuredDimension(selfWidth, selfHeight);
    }

    /**
     * 需要在FlowLayout测量大小后调用，才能重新构建布局
     */
    public void rebuildLayout() {
        // maxLineWidth is set in onLayout, so a layout pass must come first. reflow must run
        // before justifyRows because justifyRows pads rows in the current child order.
        reflow();
        justifyRows();
    }

    /**
     * 将所有子view重新排放成一行一行的
     */
    public void reflow() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        // 统计不是Spacer的子view数量
        int realViewCount = 0;
        // Spacer children from an earlier justifyRows are left out here and dropped by the
        // removeAllViews below, so repeated rebuilds do not pile up spacers.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof Spacer)) {
                realViewCount++;
            }
        }

        View[] children = new View[realViewCount];
        int[] sizes = new int[realViewCount];

        // 跳过Spacer
        int idx = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof Spacer)) {
                children[idx] = child;
                LayoutParams layoutParams = child.getLayoutParams();
                int width = child.getMeasuredWidth();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
                    sizes[idx++] = width + lp.leftMargin + lp.rightMargin;
                } else {
                    sizes[idx++] = width;
                }
            }
        }

        int[] minSizes = new int[realViewCount];
        for (int i = 0; i < minSizes.length; i++) {
            // A view wider than a row is sized as exactly one row, so the knapsack can still place
            // it and it fills a row alone.
            minSizes[i] = sizes[i] <= maxLineWidth ? sizes[i] : maxLineWidth;
        }

        // 按0-1背包逐行挑选view
        selectViews(children, minSizes);

        // 按挑选结果重新添加子view
        removeAllViews();
        // Children return in the row order chosen by selectViews, without spacers.
        for (View child : pendingViews) {
            addView(child);
        }

        pendingViews.clear();
    }

    /**
     * Marker type for the filler views added by justifyRows, which lets reflow and justifyRows
     * tell them apart from real children.
     */
    public class Spacer extends View {
        public Spacer(Context context) {
            super(context);
        }
    }

    /**
     * 0-1背包问题
     *
     * @param values 待分配的view
     * @param sizes  每个view占用的宽度
     */
    private void selectViews(View[] values, int[] sizes) {
        int n = values.length;
        int maxWeight = maxLineWidth;
        // f[i][j] is the largest total width reachable using the first i views in a row of
        // capacity j.
        int[][] f = new int[n + 1][maxWeight + 1];
        for (int i = 0; i < n + 1; i++) {
            for (int j = 0; j < maxWeight; j++) {
                f[i][j] = 0;
            }
        }

        boolean[] appeared = new boolean[n];
        for (int i = 0; i < n; i++) {
            appeared[i] = false;
        }

        // time: O(n*maxWeight)
        // space: O(n*maxWeight)
        for (int i = 1; i <= n; i++) {
            // A view is included whenever it fits and including it gives at least as much width as
            // leaving it out; a tie goes to including it.
            for (int j = 0; j <= maxWeight; j++) {
                f[i][j] = j < sizes[i - 1] || f[i - 1][j] > f[i - 1][j - sizes[i - 1]] + sizes[i - 1]
                        ? f[i - 1][j] : f[i - 1][j - sizes[i - 1]] + sizes[i - 1];
            }
        }

        // 回溯找出被选中的view
        int remaining = maxWeight;
        // Walking back from the last view, a view is taken when the cell equals the value reached
        // by including it, and its width is removed from the remaining capacity. Example: capacity
        // 100 and widths 60, 50, 40 give a best of 100; the walk takes 40, then 60, and leaves 50.
        for (int i = n; i > 0; i--) {
            if (remaining < sizes[i - 1]) {
                continue;
            }
            if (f[i][remaining] == f[i - 1][remaining - sizes[i - 1]] + sizes[i - 1]) {
                appeared[i - 1] = true;
                remaining -= sizes[i - 1];
            }
        }

        // Chosen views join pendingViews in their original relative order and form one row. The
        // rest recurse as the next row, one recursion level per row, until none remain.
        int leftViewCount = 0;
        for (int i = 0; i < n; i++) {
            if (appeared[i]) {
                pendingViews.add(values[i]);
            } else {
                leftViewCount++;
            }
        }
        if (leftViewCount == 0) {
            // 所有view都分配完了
            return;
        }
        // 凑够一行了，剩下的view继续按0-1背包算法算
        View[] leftViews = new View[leftViewCount];
        int[] leftSizes = new int[leftViewCount];

        int idx = 0;
        for (int i = 0; i < n; i++) {
            if (!appeared[i]) {
                leftViews[idx] = values[i];
                leftSizes[idx++] = sizes[i];
            }
        }

        selectViews(leftViews, leftSizes);
    }

    /**
     * 让所有行的宽度一致，增加间隔
     */
    public void justifyRows() {
        // Rebuilds the child list from real views only, dropping any earlier spacers. It then
        // walks the widths and closes a row when the next view would exceed maxLineWidth.
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        // 统计不是Spacer的子view数量
        int realViewCount = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof Spacer)) {
                realViewCount++;
            }
        }

        View[] children = new View[realViewCount];
        int[] sizes = new int[realViewCount];

        // 跳过Spacer
        int idx = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof Spacer)) {
                children[idx] = child;
                LayoutParams layoutParams = child.getLayoutParams();
                int width = child.getMeasuredWidth();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
                    sizes[idx++] = width + lp.leftMargin + lp.rightMargin;
                } else {
                    sizes[idx++] = width;
                }
            }
        }

        removeAllViews();
        int widthSum = 0;
        int i, k = 0;
        for (i = 0; i < realViewCount; i++) {
            if (widthSum + sizes[i] > maxLineWidth) {
                // actualJ is the last view that fit and k the first view of the row, so actualJ -
                // k is the number of gaps to fill. Example: capacity 100 and widths 30, 30, 30,
                // 50: the 50 overflows at widthSum 90, leaving 10 over 2 gaps, so two 5-pixel
                // Spacers go between the first three views.
                int spaceSize = maxLineWidth - widthSum;
                int actualJ = i - 1;
                int insertSpaceNum = actualJ - k;
                // A negative gap count means the overflowing view is itself the first view of the
                // row; it is added alone and the next row begins after it.
                if (insertSpaceNum < 0) {
                    // 单个view就超过一行，独占一行
                    addView(children[actualJ + 1]);
                    k = actualJ + 2;
                    i = actualJ + 1;
                } else {
                    if (insertSpaceNum > 0) {
                        int interval = spaceSize / insertSpaceNum;
                        int j;
                        // One MarginLayoutParams with width interval and height 0 is shared by all
                        // spacers of this row; integer division leaves any remainder unused at the
                        // end of the row.
                        MarginLayoutParams layoutParams = new MarginLayoutParams(interval, 0);
                        for (j = k; j < actualJ; j++) {
                            addView(children[j]);
                            Spacer spacer = new Spacer(context);
                            addView(spacer, layoutParams);
                        }
                        k = actualJ;
                    }
                    addView(children[k]);
                    k++;
                    // 当前view放到下一行重新计算
                    i = actualJ;
                }
                // Setting i back to actualJ lets the loop increment revisit the overflowing view
                // as the first view of a fresh row.
                widthSum = 0;
            } else {
                widthSum += sizes[i];
            }
        }

        // Views after the last closed row are appended without padding.
        for (; k < realViewCount; k++) {
            addView(children[k]);
        }
    }

    /**
     * 只保留前n行，其它行去掉
     */
    public void keepFirstRows(int n) {
        // n is capped at the number of recorded rows. Example: lineCounts 3, 2, 4 with n = 2 keeps
        // the first 5 visible children. GONE children met before that point are kept too, and
        // Spacers count as visible.
        if (n > lineCounts.size()) {
            n = lineCounts.size();
        }

        int viewCount = 0;
        for (int i = 0; i < n; i++) {
            viewCount += lineCounts.get(i);
        }

        List<View> views = new ArrayList<View>();
        int kept = 0;
        for (int i = 0; i < getChildCount() && kept < viewCount; i++) {
            View child = getChildAt(i);
            views.add(child);
            if (child.getVisibility() != View.GONE) {
                kept++;
            }
        }

        // All children are removed and the kept ones are re-added in their order.
        removeAllViews();

        for (View view : views) {
            addView(view);
        }
    }

}
