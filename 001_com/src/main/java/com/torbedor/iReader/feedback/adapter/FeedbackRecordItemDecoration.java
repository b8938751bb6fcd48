/*
 * Reserves a DIVIDER_HEIGHT gap under every list item and paints a thin line in color_list_bg in
 * that gap for each visible child except the last one on screen.
 */
package com.torbedor.iReader.feedback.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 反馈记录，细分割线
 */
public class FeedbackRecordItemDecoration extends RecyclerView.ItemDecoration {
    public Paint dividerPaint;
    /**
     * 0.5dp converted to pixels once, when the class is loaded.
     */
    public static final int DIVIDER_HEIGHT = Util.dipToPixel(APP.getAppContext(), (float) 0.5);

    public FeedbackRecordItemDecoration() {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        int color = APP.getAppContext().getResources().getColor(R.color.color_list_bg);
        dividerPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the bottom gap; only the drawing in onDraw skips the
        // last child.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        float startY = 0;
        int startX = 0;
        int endX = 0;
        // Stops at childCount - 1, the last visible child, which is not always the last adapter
        // item.
        for (int i = 0; i < childCount - 1; i++) {//忽略最后一项
            View view = parent.getChildAt(i);
            // Centres the line in the gap: a child bottom of 100 with a 1px divider draws at y
            // 100.5, from x 0 to the child's right edge.
            startY = view.getBottom() + DIVIDER_HEIGHT / 2.0F;
            endX = view.getRight();
            c.drawLine(startX, startY, endX, startY, dividerPaint);
        }
    }
}
