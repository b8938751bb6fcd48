/*
 * Draws a horizontally centred row of equal circles, one per page, then draws the current page's
 * circle a second time at full opacity on top of its translucent copy. Callers set the number of
 * circles with setPageSize and move the highlight with setCurrentPage, which also requests a
 * redraw. Each circle's diameter is the view height, and the gap between circles comes from a
 * dimension resource.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class CirclePagerIndicator extends View {
    public Paint paint;
    public float positionOffset;
    public int pageCount;
    public int currentPage = 0;

    public CirclePagerIndicator(Context context) {
        super(context);
        initPaint();
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    public void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(Util.dipToPixel(getContext(), 2));
    }
    @Override
    public void onDraw(Canvas canvas) {
        //画指示灯
        paint.setColor(Color.WHITE);
        // Alpha 102 of 255 makes the background circles 40% opaque; the highlighted circle resets
        // alpha to 255 further down.
        paint.setAlpha(102);
        if(pageCount > 0) {
            float padding = APP.getResources().getDimension(R.dimen.select_circle_indicator_padding);
            float width = getWidth();
            int height = getHeight();
            int count = pageCount;
            // value is the left edge of the first circle, chosen so the whole row is centred. For
            // example, width 200, height 10, 3 pages and padding 6 give (200 - (30 + 12)) / 2 =
            // 79.
            float value = (width - (height * count + (count - 1) * padding)) / 2;
            for (int i = 0; i < pageCount; i++) {
                float left = value + (i * getHeight()) + (i * padding);
                // The centre and the radius both use getHeight() / 2 in integer division.
                canvas.drawCircle(left + getHeight() / 2, getHeight() / 2, getHeight() / 2, paint);
            }
            //当前页的圆
            float pageWidth = currentPage * getHeight() + (currentPage * padding);
            float left = value + pageWidth;
            paint.setColor(Color.WHITE);
            paint.setAlpha(255);
            canvas.drawCircle(left + getHeight() / 2, getHeight() / 2, getHeight() / 2,
                    paint);
        }
    }

    //设置页数
    public void setPageSize(int pageSize) {
        this.pageCount = pageSize;
    }

    public void setCurrentPage(int currentPage, float positionOffset) {
        // A page below 0 or above pageCount is dropped, and no redraw happens.
        if (currentPage >= 0 && currentPage <= pageCount) {
            this.currentPage = currentPage;
            this.positionOffset = positionOffset;
            invalidate();
        }
    }
}
