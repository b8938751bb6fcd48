/*
 * A BottomLineLinearLayout that draws an arrow icon over its children, vertically centred near the
 * right edge.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 背景分隔线 + 右边箭头
 */

public class ArrowBottomLineLinearLayout extends BottomLineLinearLayout {
    public Drawable arrowDrawable;

    public ArrowBottomLineLinearLayout(Context context) {
        super(context);
        initArrowDrawable();
    }

    public ArrowBottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrowDrawable();
    }

    private void initArrowDrawable() {
        arrowDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_user_edit_arrow, getContext().getTheme());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
            // The arrow keeps its intrinsic size, and its right edge sits Util.dipToPixel(…, 20)
            // in from the view's right edge. A 1080 px wide view with a 30 px arrow and a 60 px
            // inset puts the arrow's left edge at 990.
            canvas.translate(getWidth() - arrowDrawable.getBounds().width() - Util.dipToPixel(getContext(), 20), (getHeight() - arrowDrawable.getBounds().height()) / 2f);
            arrowDrawable.draw(canvas);
        }
    }
}
