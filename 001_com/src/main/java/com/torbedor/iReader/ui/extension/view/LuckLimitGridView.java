package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.general.LimitGridView;

/**
 * The sign dialog's card grid: while enabled, the lucky card is drawn over the other cards so it
 * stays in sight as it moves to the result slot.
 */
public class LuckLimitGridView extends LimitGridView {
    private int luckChildIndex = -1;
    private boolean enableLuckyChild;

    public LuckLimitGridView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public LuckLimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setLuckChildIndex(int index) {
        luckChildIndex = index;
        invalidate();
    }

    public void setEnableLuckyChild(boolean enable) {
        enableLuckyChild = enable;
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (!enableLuckyChild || luckChildIndex < 0 || luckChildIndex >= childCount) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return luckChildIndex;
        }
        return drawingPosition >= luckChildIndex ? drawingPosition + 1 : drawingPosition;
    }
}
