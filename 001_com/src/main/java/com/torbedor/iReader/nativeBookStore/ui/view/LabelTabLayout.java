/*
 * Tab layout that draws a small filled dot near the top-right corner of each tab whose position is
 * in badgedTabs. showBadge and hideBadge change the set and redraw, and dispatchDraw paints the
 * dots after the tabs.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 可以在右上角绘制小红点的TabLayout
 */
public class LabelTabLayout extends TabLayout {
    /**
     * 需要显示小红点的tab位置
     */
    public Set<Integer> badgedTabs = new HashSet<>();
    /**
     * 画笔
     */
    public Paint   dotPaint;
    /**
     * 点的半径
     */
    public int     dotRadius;
    /**
     * 点圆心距离控件右边、上边的偏移量
     */
    public int     dotOffset;

    public LabelTabLayout(Context context) {
        super(context);
        dotPaint = new Paint();
        initDot();
    }

    public LabelTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint();
        initDot();
    }

    /**
     * 初始化点的配置
     */
    private void initDot() {
        dotPaint.setColor(getContext().getResources().getColor(R.color.public_white));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotRadius = Util.dipToPixel(getContext(), 3);
        dotOffset = Util.dipToPixel(getContext(), 15);
    }

    /**
     * 显示某tab的小红点
     *
     * @param position 位置
     */
    public void showBadge(int position) {
        // Adding a position already in the set changes nothing, but the view is still redrawn.
        badgedTabs.add(position);
        invalidate();
    }

    /**
     * 隐藏小红点
     *
     * @param position 位置
     */
    public void hideBadge(int position) {
        if (badgedTabs.contains(position)) {
            // Because the set holds Integer, position is boxed and removed by value rather than
            // treated as an index.
            badgedTabs.remove(position);
            invalidate();
        }
    }

    /**
     * 清除所有小红点
     */
    public void clearBadges() {
        // No redraw happens here, so the dots stay visible until the next invalidate.
        badgedTabs.clear();
    }

    /**
     * 是否正在显示小红点
     */
    public boolean hasBadges() {
        return !badgedTabs.isEmpty();
    }

    /**
     * The dots are drawn after the tabs, dotOffset in from each badged tab's right and top edges.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int position : badgedTabs) {
            // A position with no tab, such as one past the tab count, is skipped.
            Tab tab = getTabAt(position);
            if (tab != null) {
                canvas.drawCircle(tab.view.getRight() - dotOffset, tab.view.getTop() + dotOffset, dotRadius, dotPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
