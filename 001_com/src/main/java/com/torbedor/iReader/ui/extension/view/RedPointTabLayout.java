package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that can mark single tabs with a red point (unread news on that tab).
 */
public class RedPointTabLayout extends TabLayout {
    private final SparseBooleanArray redPoints = new SparseBooleanArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RedPointTabLayout(Context context) {
        this(context, null);
    }

    public RedPointTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setTabRedPoint(int index, boolean show) {
        redPoints.put(index, show);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < redPoints.size(); i++) {
            Tab tab = redPoints.valueAt(i) ? getTabAt(redPoints.keyAt(i)) : null;
            if (tab != null) {
                View v = tab.view;
                canvas.drawCircle(v.getRight() - radius * 4, v.getTop() + radius * 4, radius, paint);
            }
        }
    }
}
