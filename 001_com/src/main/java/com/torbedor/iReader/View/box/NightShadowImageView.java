/*
 * Draws an ImageView and, while ConfigMgr's general config has night mode enabled, covers its
 * whole bounds with black at alpha round(255 × 0.6) = 153, using a paint prepared once in init.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowImageView extends ImageView{

    /** 阴影效果绘制 */
    public Paint paint;

    public NightShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowImageView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(Math.round(255 * 0.6f),0,0,0));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // View.draw calls dispatchDraw after onDraw, so the overlay lands on top of the image; the
        // flag is read on every draw, so a change shows at the next redraw.
        super.dispatchDraw(canvas);
        if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
            canvas.drawRect(0, 0,getWidth(), getHeight(), paint);
        }
    }
}
