/*
 * Draws a row of four page-indicator dots centred horizontally, with a highlight drawable laid
 * over the dot at the current index. onLayout places the dots and the highlight; selectNext,
 * selectPrevious and setCurrentIndex move the index and copy that dot's bounds to the highlight,
 * then request a redraw. Next and previous wrap around between 0 and 3.
 */
package com.torbedor.iReader.Platform.Share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class SharePointTabView extends View {
    public static final int TAB_COUNT = 4;
    public int currentIndex;
    public List<Drawable> dots;
    public Drawable highlightDot;

    public int dotSize;
    public int dotSpacing;
    public int dotCount;
    public Drawable dotDrawable;

    public SharePointTabView(Context context) {
        super(context);
        initDots();
    }

    public SharePointTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots();
    }

    public SharePointTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SharePointTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDots();
    }

    public final void initDots() {
        dotCount = TAB_COUNT;
        currentIndex = 0;
        dotSize = Util.dipToPixel(getContext(), 4);
        dotSpacing = Util.dipToPixel(getContext(), 6);

        highlightDot = getResources().getDrawable(R.drawable.shape_tab_view_point_high);

        dots = new ArrayList<>();
        Drawable dot1 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable dot2 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable dot3 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable dot4 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);
    }

    public void selectNext() {
        // Stepping past the last dot wraps to 0, so from index 3 the highlight returns to the
        // first dot.
        ++currentIndex;
        if (currentIndex >= TAB_COUNT) {
            currentIndex = 0;
        }
        // Before the first layout the dot bounds are still empty, so the highlight is placed
        // properly only once onLayout runs.
        if (currentIndex < dots.size()) {
            Drawable dot = dots.get(currentIndex);
            Rect bounds = dot.getBounds();
            // 高亮点移到当前点的位置
            highlightDot.setBounds(bounds);
        }
        invalidate();
    }

    /**
     * Sets the index without wrapping; a value at or above the dot count moves no highlight but
     * still redraws, and onDraw keeps drawing the highlight at its old bounds.
     */
    public void setCurrentIndex(int position){
        currentIndex = position;
        if (currentIndex < dots.size()) {
            Drawable dot = dots.get(currentIndex);
            Rect bounds = dot.getBounds();
            // 高亮点移到当前点的位置
            highlightDot.setBounds(bounds);
        }
        invalidate();
    }

    public void selectPrevious() {
        --currentIndex;
        if (currentIndex < 0) {
            currentIndex = TAB_COUNT - 1;
        }
        if (currentIndex < dots.size()) {
            Drawable dot = dots.get(currentIndex);
            Rect bounds = dot.getBounds();
            // 高亮点移到当前点的位置
            highlightDot.setBounds(bounds);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).draw(canvas);
        }
        // Drawn after the dots so the highlight covers the current dot.
        highlightDot.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        // Total row width is four dots plus three gaps; at 3 pixels per dp that is 4*12 + 3*18 =
        // 102, so on a 300px view the dots start at x = 99, 129, 159 and 189.
        int widthAll = dotSize * dotCount + dotSpacing * (dotCount - 1);
        int leftStart = (width - widthAll) / 2;
        for (int i = 0; i < dotCount; i++) {
            Drawable dot = dots.get(i);
            dot.setBounds(leftStart, 0, leftStart + dotSize, dotSize);
            leftStart += (dotSize + dotSpacing);

            // Re-aligns the highlight on each layout so it follows the dots when the view is
            // resized.
            if (currentIndex == i) {
                highlightDot.setBounds(dot.getBounds());
            }
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the dot drawables lets their invalidateSelf calls redraw this view; anything
        // else is left to super.
        if (dots.size() > 0) {
            for (Drawable dot : dots) {
                if (dot == who) {
                    return true;
                }
            }
        }
        return super.verifyDrawable(who);
    }
}
