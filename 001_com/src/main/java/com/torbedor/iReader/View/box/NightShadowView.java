/*
 * A plain View that, in onDraw after its own content, fills its bounds with black at alpha
 * round(255 × 0.6) = 153 whenever ConfigMgr's general config has night mode on, and otherwise adds
 * nothing.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowView extends View {
    public Paint paint;

    public NightShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The flag is read on each draw, so the overlay appears or vanishes only at the view's
        // next redraw.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
