/*
 * Dims the whole view except one book's rectangle, then below that book draws an up-pointing
 * arrow, a translucent rounded box holding a three-part red and white message, and the stored
 * drawable, plus a pulsing red dot centred horizontally on the book at the paddingTop line.
 * Callers place it with setBookLeft, setBookTop and setPaddingTop, size it with setDrawText, which
 * reads bookLeft, and supply the icon through setImageDrawable. playAnimation loops progress from
 * 0 to 1 each second, and each frame invalidates so that onDraw grows the rings. Neither onDraw
 * nor setImageDrawable calls its superclass, so the ImageView's own drawing does not happen.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 
 * @description 创建文件夹功能引导View 有箭头的
 */

public class GuideViewFolder extends AppCompatImageView {
    /**
     * Animation fraction from 0 to 1, set by ProgressAnimation and read only when onDraw draws the
     * rings.
     */
    public float         progress = 0f;
    public ProgressAnimation animation = new ProgressAnimation();
    
    public GuideViewFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideViewFolder(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Outer save: the arrow-base clip made further down stays active through the text and the
        // icon and is removed by the restore just before the rings.
        canvas.save();
        
        canvas.save();
        // The DIFFERENCE clip leaves a hole over the book (viewWidth by itemHeight at bookLeft,
        // bookTop), so the dark fill covers everything else; the inner restore drops the hole
        // before the arrow is drawn.
        canvas.clipRect(bookLeft,  bookTop, bookLeft+BookImageView.viewWidth,  bookTop+BookImageView.itemHeight, Region.Op.DIFFERENCE);
        canvas.drawRect(new Rect(0,0,getWidth(),getHeight()), shadowPaint);
        canvas.restore();
        
        fillPaint.setAntiAlias(true);
        fillPaint.setARGB(200 , 0, 0 ,0);
        // Half the book width; the arrow, the box centre and the rings all line up on bookLeft +
        // centerPos.
        int centerPos = BookImageView.viewWidth >> 1;
        arrowPath.reset();
        // The apex is arrowSize above arrowY, and the base lies on arrowY, which is also the top
        // edge of the box.
        arrowPath.moveTo(bookLeft + centerPos, arrowY - arrowSize);
        arrowPath.lineTo(bookLeft + centerPos - arrowSize, arrowY);
        arrowPath.lineTo(bookLeft + centerPos + arrowSize, arrowY);
        canvas.drawPath(arrowPath, fillPaint);
        arrowPath.close();
        
        // Only the two upper sides are stroked, leaving the base open toward the box.
        canvas.drawLine(bookLeft + centerPos - arrowSize, arrowY, 
                        bookLeft + centerPos, arrowY - arrowSize,strokePaint);
        canvas.drawLine(bookLeft + centerPos + arrowSize, arrowY, 
                        bookLeft + centerPos, arrowY - arrowSize, strokePaint);
        
        RectF rectF = new RectF(folderLeft, arrowY, (boxWidth+folderLeft), arrowY+2*textPadding+textHeight);
        RectF rectFStorke = new RectF(folderLeft, arrowY, (boxWidth+folderLeft), arrowY+2*textPadding+textHeight);
        canvas.drawRoundRect(rectF, 20, 20, fillPaint);

        // Removes a strip 2*arrowSize wide and 2*strokeWidth tall across the arrow base from the
        // box's top border, so the outline opens into the arrow.
        canvas.clipRect(bookLeft + centerPos - arrowSize, arrowY - strokeWidth , 
                        bookLeft + centerPos + arrowSize, arrowY  + strokeWidth,Region.Op.DIFFERENCE);
        canvas.drawRoundRect(rectFStorke, 20, 20, strokePaint);
        
        textPaint.setColor(Color.rgb(232, 85,77));
        // The three runs share one baseline; firstLineWidth and secondLineWidth are the widths of
        // the first run and of the first two together, so each run starts where the previous one
        // ends.
        canvas.drawText("长按", textX, textY, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，两本书叠加可", textX+firstLineWidth, textY, textPaint);
        textPaint.setColor(Color.rgb(232, 85,77));
        canvas.drawText("创建文件夹", textX+secondLineWidth, textY, textPaint);

         // icon is null until setImageDrawable runs; it is drawn at (iconX, folderTop) with fixed
         // bounds of iconWidth by iconHeight, whatever the drawable's own size.
         canvas.save();
         canvas.translate(iconX, folderTop);
         
         icon.setBounds(0, 0, iconWidth, iconHeight);
         icon.draw(canvas);
         canvas.restore();
        canvas.restore();
         
         
         canvas.save();
         // Ring coordinates are relative to (bookLeft, paddingTop), so the dot sits at the book's
         // horizontal centre on the paddingTop line.
         canvas.translate(bookLeft, paddingTop);
        // The same capping as in each branch below applies: progress 0.8 gives rings of 27dp, 22dp
        // and 17dp radius over the 12dp dot, and progress 0.3 gives 18dp and 17dp.
        float percent = progress*100;
        if(progress>0.5f){
            if(percent>75)
                percent = 75;
            fillPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerPos, 0, dp2px(context, (int)percent/5+12), fillPaint);
        }
        if(progress>0.25f){
            if(percent>50)
                percent = 50;
            fillPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerPos, 0, dp2px(context, (int)percent/5+12), fillPaint);
        }
        if(progress>0f){
            if(percent>25)
                percent = 25;
            fillPaint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(centerPos, 0, dp2px(context, (int)percent/5+12), fillPaint);
        }

        fillPaint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(centerPos, 0, dp2px(context, 12), fillPaint);
        canvas.restore();
    }
    
    /**
     * 在draw里面 需要替换为最新的text length 计算margin
     * 
     * @param text
     */
    public void setDrawText(String text) {
        // Must run after setBookLeft, because folderLeft and iconX derive from bookLeft; only the
        // width of text is used, since onDraw draws its own three fixed runs.
        this.text = text;
        boxWidth = textPaint.measureText(text) + Util.dipToPixel2(getContext(),40);
        // Centres the box on the book: bookLeft 100, viewWidth 200 and boxWidth 300 give
        // folderLeft 100 + 100 - 150 = 50, so a wide box can extend left of the book.
        folderLeft = (int) (bookLeft + BookImageView.viewWidth/2 - boxWidth/2);
        // The icon's left edge sits 25dp inside the box's right edge, so the 55dp-wide icon
        // reaches 30dp past the box.
        iconX = (int) (folderLeft + boxWidth - Util.dipToPixel2(getContext(),25));
        textX = folderLeft + Util.dipToPixel2(getContext(),15);
    }

    public void setBookTop(int top){
        // Only the hole in the dim layer uses bookTop; the arrow, box and icon are placed from
        // paddingTop instead.
        bookTop = top;
    }
    
    public void setBookLeft(int left){
        bookLeft = left;
    }
    
    /**
     * Sets the whole vertical layout from one value: folderTop is 20dp lower, arrowY is a third of
     * the icon height below that, and textY is one textPadding plus the ascent height below
     * arrowY. With 20dp as 40 px and iconHeight as 174 px, paddingTop 100 gives folderTop 140 and
     * arrowY 198.
     */
    public void setPaddingTop(int top){
        paddingTop = top;
        folderTop = paddingTop + Util.dipToPixel2(getContext(),20);
        arrowY = folderTop + iconHeight/3;
        textPadding = Util.dipToPixel2(getContext(),10);
        textY = arrowY - fontAscent + textPadding;
    }
    
    private void initView(Context context) {
        arrowSize = Util.dipToPixel2(getContext(),10);
        strokeWidth = Util.dipToPixel2(getContext(),1);
        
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

        // Fixed icon size; setPaddingTop reads iconHeight, and the constructor sets it before any
        // setter can run.
        iconWidth = Util.dipToPixel2(getContext(),55);
        iconHeight = Util.dipToPixel2(getContext(),87);
 
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = fm.bottom - fm.top;
        fontAscent = fm.ascent;

        // The widths of "长按" and of "长按，两本书叠加可" become the x offsets of the second and third runs.
        firstLineWidth = textPaint.measureText("长按");
        secondLineWidth = textPaint.measureText("长按，两本书叠加可");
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

    //箭头尺寸  
    public int arrowSize;

    //箭头底边的Y坐标
    public int arrowY;
    
    /**
     * Width of the message box: the measured text plus 40dp.
     */
    public float boxWidth;
    
    //文件夹左边距
    public int folderLeft;
    
    public int textPadding;
    
    public int strokeWidth;
    
    public Paint strokePaint;
    
    public Drawable icon;
    
    //图标宽度
    public int iconWidth;
    
    //图标高度
    public int iconHeight;
    
    @Override
    public void setImageDrawable(Drawable icon){
        this.icon = icon;
    }
    
    //图标左边距
    public int iconX;
    
    public int folderTop;
    
    public int paddingTop;
    
    public int bookTop;
    
    public int bookLeft;
    
    public float firstLineWidth;
    
    public float secondLineWidth;
    
    
    /////引导动画
    public void playAnimation() {
        // Each cycle lasts 1000ms; initialize makes it repeat endlessly.
        animation.setDuration(1000);
        startAnimation(animation);
    }

    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // t is left unchanged, so the view does not move; only progress is stored and a redraw
            // is requested.
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
        }

    }
    
    public final int dp2px(Context context, int dp) {
        // Adding 1 before truncation rounds up: 12dp at density 2.0 gives 25 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }
}
