/*
 * Draws a single line built from text segments, each painted with either a typeface loaded from an
 * asset or the default typeface, placed end to end. setText stores the segment list and schedules
 * a redraw. setTextGravity chooses whether segments run rightward from the left edge or are laid
 * out backwards from the right edge. Both directions share one baseline: the view's bottom minus
 * the custom paint's descent.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

public class CustomFontTextView extends View {

    public TextPaint customPaint;
    public TextPaint normalPaint;
    /**
     * Segments are drawn in list order. An item whose type is null is skipped and does not move
     * the drawing position.
     */
    public List<TextItem> texts;
    /**
     * Only Gravity.LEFT and Gravity.RIGHT are honored; setTextGravity forces any other value back to LEFT.
     */
    public int textGravity = Gravity.LEFT;//默认靠左

    public CustomFontTextView(Context context) {
        super(context);
        initPaints(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        customPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Default sizes are 14sp for the custom font and 12sp for the normal font; setTextSizes
        // replaces both.
        customPaint.setTextSize(Util.sp2px(context, 14f));
        customPaint.setColor(context.getResources().getColor(R.color.color_ff333333));
        customPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "CherryDin.OTF"));
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(Util.sp2px(context, 12f));
        normalPaint.setColor(context.getResources().getColor(R.color.color_ff333333));
    }

    public void setText(List<TextItem> text) {
        this.texts = text;
        // The redraw is posted for the next animation frame rather than done immediately.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
        if(this.textGravity != Gravity.LEFT && this.textGravity != Gravity.RIGHT){
            this.textGravity = Gravity.LEFT;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts == null || texts.size() <= 0) {
            return;
        }
        //都是靠左画
        if(textGravity == Gravity.LEFT) {
            float left = 0;
            for (int i = 0; i < texts.size(); i++) {
                //普通字体
                if (texts.get(i).type == FontType.NORMAL_FONT) {
                    // The baseline uses customPaint's descent even for normal segments, so both
                    // fonts sit on one line. For example, height 40 and descent 4 give baseline y
                    // 36.
                    canvas.drawText(texts.get(i).text, left, getMeasuredHeight() - customPaint.descent(), normalPaint);
                    left += normalPaint.measureText(texts.get(i).text);
                } else if (texts.get(i).type == FontType.CUSTOM_FONT) { //自定义字体
                    canvas.drawText(texts.get(i).text, left, getMeasuredHeight() - customPaint.descent(), customPaint);
                    left += customPaint.measureText(texts.get(i).text);
                }
            }
        }else{
            // Right alignment walks the list backwards and subtracts each segment's width before
            // drawing it, so the last segment ends flush with the right edge. For example, width
            // 100 with segments 30 and 20 wide draws the last segment at 80 and the first at 50.
            float right = getMeasuredWidth();
            for (int i = texts.size() -1; i >=0; i-- ) {
                if (texts.get(i).type == FontType.NORMAL_FONT) {
                    right = right - normalPaint.measureText(texts.get(i).text);
                    canvas.drawText(texts.get(i).text, right, getMeasuredHeight() - customPaint.descent(), normalPaint);
                } else if (texts.get(i).type == FontType.CUSTOM_FONT) { //自定义字体
                    right = right - customPaint.measureText(texts.get(i).text);
                    canvas.drawText(texts.get(i).text, right, getMeasuredHeight() - customPaint.descent(), customPaint);
                }
            }
        }
    }

    /**
     * One segment of the line: type selects which paint measures and draws text.
     */
    public static class TextItem {
        public FontType type;
        public String text;

    }

    public enum FontType {
        CUSTOM_FONT, NORMAL_FONT;
    }

    /**
     * Sizes are given in sp and converted to pixels. No redraw is requested here, so the new sizes
     * show on the next draw.
     */
    public void setTextSizes(int customSize, int normalSize) {
        customPaint.setTextSize(Util.sp2px(getContext(), customSize));
        normalPaint.setTextSize(Util.sp2px(getContext(), normalSize));
    }
}
