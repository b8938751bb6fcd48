/*
 * Image view that can draw a filled dot near its top-right corner after the image itself.
 * setIsShowPoint turns the dot on or off and redraws only when the state changes.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 可以在右上角绘制小红点的ImageView
 */
public class LabelImageView extends AppCompatImageView {
    /**
     * 需显示小红点时:true 反之:false
     */
    public boolean showPoint = false;
    /**
     * 画笔
     */
    public Paint   dotPaint;
    /**
     * 点的半径
     */
    public int     dotRadius;
    /**
     * 点圆心距离控件右边、上边的偏移量
     */
    public int     dotOffset;

    public LabelImageView(Context context) {
        super(context);
        dotPaint = new Paint();
        initDot();
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint();
        initDot();
    }

    /**
     * 初始化点的配置
     */
    private void initDot() {
        dotPaint.setColor(getContext().getResources().getColor(R.color.public_white));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotRadius = Util.dipToPixel(getContext(), 3);
        dotOffset = Util.dipToPixel(getContext(), 15);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制红点
        if (showPoint) {
            // The centre is dotOffset (15dp) in from the right edge and down from the top, with a
            // 3dp radius.
            canvas.drawCircle(getWidth() - dotOffset, dotOffset, dotRadius, dotPaint);
        }
    }

    /**
     * 设置是否显示红点并刷新
     *
     * @param show 是否显示
     */
    public void setIsShowPoint(boolean show) {
        if (showPoint == show) {
            return;// 不重复刷新
        }
        showPoint = show;
        invalidate();
    }
}
