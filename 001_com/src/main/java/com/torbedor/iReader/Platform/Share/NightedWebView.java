/*
 * Draws a translucent black layer over the web content while night mode is enabled, with its
 * darkness read once when the view is built.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;

public class NightedWebView extends CustomWebView {

    public Paint paint;
    public RectF bounds;

    public NightedWebView(Context context) {
        super(context);
        initPaint();
    }

    public NightedWebView(Context context, AttributeSet ats) {
        super(context, ats);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        // Alpha is the dim fraction scaled to 0–255, so 0.4 gives 102; it is set only here, not on
        // each draw.
        paint.setColor(Color.argb(Math.round(255 *
                PluginRely.getNightPercentDim()), 0, 0, 0));
        bounds = new RectF();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (PluginRely.getEnableNight()) {
            // Drawn after the children so it covers them, and offset by the scroll position so it
            // stays over the visible area.
            bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            canvas.drawRect(bounds, paint);
        }
    }


}
