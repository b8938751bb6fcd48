/*
 * Draws a round close button: a filled translucent dark circle that fills the view, with a gray
 * cross on top. The circle's bounds are rebuilt whenever the view size changes.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.CommonUtils;

public class VideoCloseBtn extends View {
    public Paint paint;

    public int strokeWidth = CommonUtils.dpToPx(getContext(),1);

    /**
     * Oval bounds covering the whole view, rebuilt in onSizeChanged and used by onDraw.
     */
    public RectF bounds;// 画布

    public VideoCloseBtn(Context context) {
        super(context);
        initPaint();
    }

    public final void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画背景圆
        paint.setStrokeWidth(0);
        paint.setColor(0xaa2b2c2f);
        canvas.drawArc(bounds,0,360,false,paint);

        // 画叉号
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xff999999);
        //1.上方;2.下方
        canvas.drawLine(getWidth()/3,getWidth()/3,getWidth()*2/3,getWidth()*2/3,paint);
        canvas.drawLine(getWidth()*2/3,getWidth()/3,getWidth()/3,getWidth()*2/3,paint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change so the circle tracks the current width and height.
        bounds = new RectF(0, 0, getWidth(),getHeight());
    }

    public VideoCloseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoCloseBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
