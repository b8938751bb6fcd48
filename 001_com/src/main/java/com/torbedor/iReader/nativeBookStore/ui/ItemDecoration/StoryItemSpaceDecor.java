/*
 * Draws a 1dp dark grey rule under every list item. getItemOffsets reserves a 1dp strip under each
 * item, and onDraw paints into that strip. Each rule spans the full measured width of the
 * RecyclerView.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class StoryItemSpaceDecor extends RecyclerView.ItemDecoration {
    /**
     * Computed once, when the class is loaded, through the application context.
     */
    public static final int dividerHeight = Util.dipToPixel(APP.getAppContext(), 1.0F);
    public Paint dividerPaint;

    public StoryItemSpaceDecor() {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The rule starts at the child's bottom edge, which lies inside the reserved strip.
            // onDraw runs before the children are drawn, so the items paint over anything that
            // overlaps them.
            canvas.drawRect(0, child.getBottom(), parent.getMeasuredWidth(), child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
