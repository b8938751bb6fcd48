/*
 * Draws an ImageView and, while ConfigMgr's night flag is set, paints a black circle at alpha 153
 * over it, centred in the view with a radius of half the width.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowRoundImageView extends ImageView{

    /** 阴影效果绘制 */
    public Paint paint;


    public NightShadowRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowRoundImageView(Context context) {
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
        super.dispatchDraw(canvas);
        if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
            // The radius uses integer division, e.g. width 101 gives radius 50 with the centre at
            // 50.5; height sets only the centre, so the circle matches the bounds only when the
            // view is square.
            canvas.drawCircle(getWidth()/2.0F, getHeight()/2.0F, getWidth()/2, paint);
        }
    }

}
