/*
 * Shows one note string wrapped to a maximum pixel width, one character at a time. Literal
 * backslash-n pairs in the text become spaces, and init measures each character's width and breaks
 * greedily into lines. It records the widest line as mWidth and the line count times the font
 * height as mHeight. onMeasure always reports that size, and onDraw draws the lines top-down.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.read.R;

import java.util.ArrayList;

public class TaggingView extends View {
    public String mTaggingStr;
    
    public ArrayList<String> mLines;
    
    public Paint mTextPaint;
    public Paint.FontMetricsInt mFontMetrics;

    public int mFontHeigth;
    public int mWidth, mHeight, mMaxWidth;
    public int mSpace;
    public TaggingView(Context context, String taggingStr, int maxWidth) {
        super(context);
        if(!TextUtils.isEmpty(taggingStr)){
            // The regex matches a backslash followed by 'n' in the text, not a newline character.
            mTaggingStr = taggingStr.replaceAll("\\\\n", " ");
        }
        mMaxWidth = maxWidth;
        init(context);
    }

    private void init(Context ctx) {
        // Empty text leaves the paint and lines null and the size at 0 by 0, so onDraw draws
        // nothing.
        if(TextUtils.isEmpty(mTaggingStr)){
            return ;
        }
        
        mTextPaint = new Paint();
        // Half-transparent black.
        mTextPaint.setColor(0x80000000);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        
        
        StringBuilder lineBuilder = new StringBuilder(mTaggingStr);
        
        int len = lineBuilder.length();
        // Holds one width per char of mTaggingStr, which getTextWidths fills.
        float[] widths = new float[len];
        mTextPaint.getTextWidths(mTaggingStr, widths);
        
        mFontMetrics = mTextPaint.getFontMetricsInt();
        // Line height from the lowest to the highest glyph extent; top is negative.
        mFontHeigth = mFontMetrics.bottom - mFontMetrics.top;
        
        mLines = new ArrayList<String>();
        // Example: maxWidth 100, each char 40 wide, text "abc": a gives 40, b gives 80, c would
        // make 120, so "ab" is pushed and c is reprocessed into a new line, giving lines "ab" and
        // "c", mWidth 80 and mHeight twice the font height.
        float lineWidth = 0;
        lineBuilder.setLength(0);
        for(int i=0; i<len; i++){
            // The first character of a line is appended even when wider than mMaxWidth, because
            // the check is only against a line that already holds characters.
            if(lineBuilder.length() > 0 && widths[i] + lineWidth > mMaxWidth){
                // Line is full: re-process this character on the next line
                i--;
                String line = lineBuilder.toString();
                mLines.add(line);
                lineBuilder.setLength(0);
                lineWidth = 0;
            }
            else{
                lineBuilder.append(mTaggingStr.charAt(i));
                lineWidth += widths[i];
            }
            // mWidth follows the widest line so far, truncated to int.
            if(mWidth < lineWidth){
                mWidth = (int)lineWidth;
            }
        }
        // Flushes the last, partly filled line.
        if (lineBuilder.length() > 0){
            mLines.add(lineBuilder.toString());
        }
        mHeight = (mLines != null ? mLines.size() : 0) * mFontHeigth;
        
        
    }

    /**
     * Returns the total text height, mHeight.
     */
    public int getTriangleHeight() {
        return mHeight;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(mLines == null || mLines.isEmpty()){
            if (!TextUtils.isEmpty(mTaggingStr)) {
                canvas.drawText(mTaggingStr, 0, 0, mTextPaint);
            }
        }
        else{
            int h = 0;
            int size = mLines == null ? 0 : mLines.size();
            for(int i=0; i<size; i++){
                // The baseline is h - top, so each line's top edge lines up with h.
                canvas.drawText(mLines.get(i), 0, h - mFontMetrics.top, mTextPaint);
                h += mFontHeigth;
            }
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always asks for mWidth by mHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

}
