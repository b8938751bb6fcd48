/*
 * Draws a centred row of page-indicator dots, one per page, with the dot at currentIndex in the
 * selected colour. init fixes sizes and colours once at construction. setPageCount and
 * setCurrentIndex set the state that onMeasure and onDraw read. setPageCount only stores the
 * count, so a new count shows after the next layout or redraw, for example one started by
 * setCurrentIndex.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class BSPagerPointView extends View {
    public Paint paint;
    public int dotRadius;
    public int smallDotRadius;
    public int dotSpacing;
    public int pageCount;
    public int currentIndex;

    public int normalColor;
    public int selectedColor;

    public BSPagerPointView(Context context) {
        this(context, null);
    }

    public BSPagerPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSPagerPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Both are opaque ARGB colours; onDraw switches the shared paint between them for each
        // dot.
        normalColor = 0xffd8d8d8;
        selectedColor = 0xffe8554d;

        // The diameter in dp is converted to pixels, then halved with integer division, so the
        // radius rounds down.
        dotRadius = Util.dipToPixel(getContext(), 6.67f) / 2;
        smallDotRadius = Util.dipToPixel(getContext(), 4.33f) / 2;
        dotSpacing = Util.dipToPixel(getContext(), 3);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);

    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    // 最多显示的圆点数
    public final int maxDots = 7;

    public void setCurrentIndex(int index) {
        // An index at or past pageCount is dropped without a redraw, so setPageCount must run
        // first; a negative index is stored and then matches no dot.
        if (index >= pageCount) {
            return;
        }
        this.currentIndex = index;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Whenever pageCount is positive, the width fits maxDots dots whatever the count: with
            // dotRadius 10 and dotSpacing 4 it is 7*20 + 6*4 = 164 px, and no horizontal padding
            // is added.
            setMeasuredDimension(maxDots * dotRadius * 2 + (maxDots - 1) * dotSpacing,
                    getPaddingTop() + getPaddingBottom() + dotRadius * 2);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pageCount <= maxDots) {
            // Centres the dots: 3 pages in a 164 px view span 3*20 + 2*4 = 68, so startX is 48 and
            // the centres fall at 58, 82 and 106.
            int startX = (getWidth() - (pageCount * dotRadius * 2 + (pageCount - 1) * dotSpacing)) / 2;

            for (int i = 0; i < pageCount; i++) {
                paint.setColor(i == currentIndex ? selectedColor : normalColor);
                int drawDotRadius = dotRadius;
                int centerX = startX + (dotRadius * 2 + dotSpacing) * i + drawDotRadius;
                canvas.drawCircle(centerX, getHeight() / 2, drawDotRadius, paint);
            }
        }
    }
}
