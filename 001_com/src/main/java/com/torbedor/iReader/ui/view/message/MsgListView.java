/*
 * A ListView whose drawing of children cannot crash with IndexOutOfBoundsException; the exception
 * is caught around the whole dispatch.
 */
package com.torbedor.iReader.ui.view.message;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 绘制子View时忽略可能抛出的IndexOutOfBoundsException
 */
public class MsgListView extends ListView {


    public MsgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgListView(Context context) {
        super(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // If the exception is thrown part way through, children drawn before it stay and the
            // rest are skipped for this frame.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
