package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

/**
 * @Description：带下划线的标题栏
 */
public class LineZYTitleBar extends ZYTitleBar {

    public Paint linePaint = new Paint();
    public int lineWidth;

    public LineZYTitleBar(Context context) {
        super(context);
        init();
    }

    public LineZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        lineWidth = Util.dipToPixel(getContext(), 1);
        // Bottom padding reserves room so the children do not cover the line.
        setPadding(0, 0, 0, lineWidth);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getContext().getResources().getColor(R.color.color_title_line));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The line runs along the bottom edge. The start y is offset by half the stroke, and the
        // end y is offset the same.
        canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight() - lineWidth / 2, linePaint);
    }
}
