/*
 * Draws a translucent black rounded label with a white outline and a right-pointing arrow, and to
 * its right a pulsing red dot whose position comes from the display width and BookImageView's
 * static sizes. initView sets the paints and the label's vertical place, and setDrawText sets its
 * text, width and left edge. playAnimation starts ProgressAnimation, which loops progress from 0
 * to 1 and invalidates on each frame so that onDraw grows the rings. onDraw never calls
 * super.onDraw, so the ImageView's own content is not drawn.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 
 * @description 下架的杂志功能引导View 有箭头的
 */

public class GuideViewDownMagzine extends AppCompatImageView {
    /**
     * Animation fraction from 0 to 1, written by ProgressAnimation on each frame and read by
     * onDraw to size the pulse rings.
     */
    public float         progress = 0f;
    public ProgressAnimation animation = new ProgressAnimation();
    
    public GuideViewDownMagzine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideViewDownMagzine(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        
        fillPaint.setAntiAlias(true);
        fillPaint.setARGB(200,0,0,0);
        // arrowPath is reset before each draw, so only the current triangle is in the path.
        arrowPath.reset();
        // The triangle's base lies on the label's right edge (boxLeft + textWidth), centred on the
        // label's middle, with its tip arrowSize further right.
        arrowPath.moveTo(boxLeft + textWidth, boxTop + badgeHeight/2 - arrowSize);
        arrowPath.lineTo(boxLeft + textWidth + arrowSize, boxTop + badgeHeight/2);
        arrowPath.lineTo(boxLeft + textWidth, boxTop + badgeHeight/2 + arrowSize);
        canvas.drawPath(arrowPath, fillPaint);
        arrowPath.close();
        
        // Only the two outer sides of the arrow are stroked, so no white line runs along its base.
        canvas.drawLine(boxLeft + textWidth, boxTop + badgeHeight/2 - arrowSize, 
                        boxLeft + textWidth + arrowSize, boxTop + badgeHeight/2, strokePaint);
        canvas.drawLine(boxLeft + textWidth , boxTop + badgeHeight/2 + arrowSize, 
                        boxLeft + textWidth + arrowSize, boxTop + badgeHeight/2, strokePaint);

        RectF rectF = new RectF(boxLeft,  boxTop,boxLeft+textWidth,  boxTop+badgeHeight);
        RectF rectFStorke = new RectF(boxLeft,  boxTop,boxLeft+textWidth,  boxTop+badgeHeight);
        canvas.drawRoundRect(rectF, 20, 20, fillPaint);

        // Cuts a strip 2*strokeWidth wide and 2*arrowSize tall out of the label's right border
        // where the arrow joins, so the outline opens into the arrow; the restore below drops this
        // clip before the rings are drawn.
        canvas.clipRect(boxLeft + textWidth -strokeWidth, boxTop + badgeHeight/2 - arrowSize , 
                        boxLeft + textWidth + strokeWidth, boxTop + badgeHeight/2 + arrowSize ,Region.Op.DIFFERENCE);
        canvas.drawRoundRect(rectFStorke, 20, 20, strokePaint);
        
        canvas.drawText(text, textX, textY, textPaint);
        canvas.restore();
        
        // Rings are drawn largest first, and each branch caps percent lower, so an inner ring
        // never outgrows the one before it. At progress 0.8, percent 80 is capped to 75 (radius
        // 75/5+12 = 27dp), then to 50 (22dp), then to 25 (17dp), over the 12dp solid dot. At 0.3
        // only two rings show: 30/5+12 = 18dp and 17dp.
        float percent = progress*100;
        int centerX = DeviceInfor.DisplayWidth() - Util.dipToPixel2(getContext(),15) - BookImageView.viewWidth/2;
        // Same Y as the label's middle, because initView sets boxTop from 50dp + itemHeight/2
        // minus half the label height.
        int centerY = Util.dipToPixel2(getContext(),50) + BookImageView.itemHeight/2;
        if(progress>0.5f){
            if(percent>75)
                percent = 75;
            fillPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dp2px(context, (int)percent/5+12), fillPaint);
        }
        if(progress>0.25f){
            if(percent>50)
                percent = 50;
            fillPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dp2px(context, (int)percent/5+12), fillPaint);
        }
        if(progress>0f){
            if(percent>25)
                percent = 25;
            fillPaint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dp2px(context, (int)percent/5+12), fillPaint);
        }
        // The solid dot is drawn on every frame, even at progress 0.
        fillPaint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(centerX, centerY, dp2px(context, 12), fillPaint);
    }
    
    /**
     * 在draw里面 需要替换为最新的text length 计算margin
     * 
     * @param text
     */
    public void setDrawText(String text) {
        // Sets text, textWidth, boxLeft and textX, all of which onDraw reads; text is null until
        // this runs, so it must be called before the view draws.
        this.text = text;
        // textWidth is the whole label width: the measured text plus 40dp, which gives 20dp on
        // each side because textX is boxLeft + 20dp.
        textWidth = textPaint.measureText(text) + Util.dipToPixel2(getContext(),40);
        // Puts the label's right edge at the display width minus viewWidth and 65dp (30 + 15 +
        // 20), so the arrow tip lands arrowSize past that, left of the dot centred at width minus
        // 15dp minus viewWidth/2.
        boxLeft = (int) (DeviceInfor.DisplayWidth() - (BookImageView.viewWidth + Util.dipToPixel2(getContext(),30) + Util.dipToPixel2(getContext(),15) + textWidth + Util.dipToPixel2(getContext(),20)));
        textX = boxLeft + Util.dipToPixel2(context,20);
    }

    private void initView(Context context) {
        topHeight = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei);

        arrowSize = Util.dipToPixel2(context,6);
        strokeWidth = Util.dipToPixel2(context,1);
        
        this.context = context;
        this.fillPaint = new Paint();
        this.arrowPath = new Path();

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(APP.getResources().getDimension(R.dimen.guide_view_text_size));
        
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(strokeWidth);

        this.shadowPaint = new Paint();
        this.shadowPaint.setARGB(200, 0, 0, 0);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = fm.bottom - fm.top;
        fontAscent = fm.ascent;
        // Vertical padding equals arrowSize, so the label is textHeight + 2*arrowSize tall and the
        // arrow's 2*arrowSize height fits inside it.
        padding = arrowSize;
        badgeHeight = textHeight+padding*2;
        
        // Centres the label on 50dp + itemHeight/2, the same Y that onDraw uses for the dot;
        // itemHeight is read only once, here.
        this.boxTop = Util.dipToPixel2(getContext(),50) + BookImageView.itemHeight/2 - badgeHeight/2;
        
        // ascent is negative, so the baseline sits padding plus the ascent height below boxTop;
        // for example, an ascent of -30 and a padding of 12 give boxTop + 42.
        textY = boxTop - fontAscent + padding;
    }
    
    /**
     * 提示文字
     */
    public String text;
    /**
     * 提示文字Paint
     */
    public Paint textPaint;
    /**
     * 提示文字坐标
     */
    public int textX;

    public int textY;

    public int textHeight;

    public int fontAscent;

    /**
     * 填充颜色
     */
    public Paint fillPaint;

    public Paint shadowPaint;

    public Path arrowPath;

    public Context context;

    public int arrowSize;

    public int topHeight;

    public int badgeHeight;

    public int boxLeft;

    public int boxTop;
    
    public int strokeWidth;
    
    public Paint strokePaint;
    
    public float textWidth;
    
    public int padding;
    
    /////引导动画
    public void playAnimation() {
        // Each cycle lasts 1000ms; initialize makes it repeat endlessly.
        animation.setDuration(1000);
        startAnimation(animation);
    }

    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // t is left unchanged, so the view itself never moves or fades; only progress is
            // stored and a redraw is requested.
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Infinite RESTART repetition sends progress back to 0 at the start of each cycle, so
            // the rings shrink and grow again.
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
        }

    }
    
    public final int dp2px(Context context, int dp) {
        // Adding 1 before the int cast rounds any fraction up and adds 1 to exact values: 12dp at
        // density 2.0 gives 25 px, not 24.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }
}
