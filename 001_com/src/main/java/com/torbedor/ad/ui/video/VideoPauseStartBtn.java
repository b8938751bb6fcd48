/*
 * Draws a play or pause icon, chosen by an integer state, at fixed dp positions inside the view.
 * setState stores a state or toggles it when given -1 and then schedules a redraw, and onDraw
 * paints either an outlined triangle or two vertical bars.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import common.CommonUtils;

public class VideoPauseStartBtn extends View {

    public Paint paint;
    public Path path;

    public static final int STATE_PLAY = 1; //正在播放
    public static final int STATE_PAUSE = 2;//正在暂停
    /**
     * Only STATE_PLAY and STATE_PAUSE draw anything; any other stored value leaves the view blank.
     */
    public int state = STATE_PAUSE;        //初始状态为暂停

    /**
     * The icon geometry is fixed in dp and does not scale with the view, so it fits the 50 dp
     * square the controller assigns.
     */
    public int iconSize = CommonUtils.dpToPx(getContext(),33);//正三角形大小
    public int rightBarX = CommonUtils.dpToPx(getContext(),29);//暂停按钮右侧竖线
    public int triangleBottom = CommonUtils.dpToPx(getContext(),25);//三角形右顶点Y坐标
    public int leftBarX = CommonUtils.dpToPx(getContext(),19); //暂停按钮左侧竖线
    public int iconPadding = CommonUtils.dpToPx(getContext(),17);//起始Y坐标
    public int strokeWidth = CommonUtils.dpToPx(getContext(),2);//画笔线条宽度

    /**
     * 在构建方法中调用此方法对参数进行初始化
     */
    public final void initPaint(){
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }


    public VideoPauseStartBtn(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 仅在布局文件中添加该控件时使用
     * @param context
     * @param attrs
     */
    public VideoPauseStartBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoPauseStartBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setState(int state){
        // -1 toggles between the two states, with any value other than STATE_PLAY becoming
        // STATE_PLAY; every other value is stored as it is, without checking.
        if(state == -1) {
            if (this.state == STATE_PLAY) {
                this.state = STATE_PAUSE;
            }else {
                this.state = STATE_PLAY;
            }
        }
        else
            this.state = state;
        // postInvalidate schedules the redraw from any thread, not only the UI thread.
        postInvalidate();
    }

    public int getState(){
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 播放时画三角形
        if (state == STATE_PLAY){
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            path.reset();
            // Triangle vertices in dp are (17,17), (17,33) and (33,25); the right vertex is at the
            // vertical midpoint 25, so the triangle points right.
            path.moveTo(iconPadding, iconPadding);
            path.lineTo(iconPadding, iconSize);
            path.lineTo(iconSize, triangleBottom);
            path.close();
            canvas.drawPath(path, paint);
        }

        // 暂停时画两条竖线
        if (state == STATE_PAUSE){
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Each bar is 1 px wide from 17 dp to 33 dp, at x = 19 dp and x = 29 dp; the 2 dp
            // stroke with FILL_AND_STROKE widens it.
            canvas.drawRect(leftBarX, iconPadding, leftBarX + 1, iconSize, paint);
            canvas.drawRect(rightBarX, iconPadding, rightBarX + 1, iconSize, paint);
        }

    }


}
