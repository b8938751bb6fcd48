/*
 * Draws a left-pointing back chevron scaled to the view's size, first as a thick translucent dark
 * stroke and then as a thin gray stroke on top, so the arrow has a dark outline.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import common.CommonUtils;

public class VideoBackBtn extends View {

    /**
     * Stroke widths in pixels for 1 dp and 3 dp; field initializers run after the View
     * constructor, so getContext is already available.
     */
    public int thinStroke = CommonUtils.dpToPx(getContext(),1);
    public int thickStroke = CommonUtils.dpToPx(getContext(),3);

    public Paint paint;

    public VideoBackBtn(Context context) {
        super(context);
        initPaint();
    }

    public final void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(thinStroke);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画背景箭头
        paint.setStrokeWidth(thickStroke);
        paint.setColor(0xaa2b2c2f);
        // 上半部分
        canvas.drawLine(getWidth()*2/3, getHeight() / 6, getWidth() /3, getHeight() / 2, paint);
        // 下半部分
        canvas.drawLine(getWidth() / 3, getHeight() / 2, getWidth()*2/3, getHeight()*5/6, paint);

        // 画中间线条
        paint.setStrokeWidth(thinStroke);
        paint.setColor(0xff999999);
        // 上半部分
        canvas.drawLine(getWidth()*2/3, getHeight() / 6, getWidth() /3, getHeight() / 2, paint);
        // 下半部分
        canvas.drawLine(getWidth() / 3, getHeight() / 2, getWidth()*2/3, getHeight()*5/6, paint);
    }

    public VideoBackBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoBackBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
