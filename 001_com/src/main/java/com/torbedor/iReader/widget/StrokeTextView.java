/*
 * Draws its text twice to get an outlined look. A hidden inner TextView, built from the same
 * attributes, paints the text as a stroke in strokeColor with strokeWidth, and this view's normal
 * drawing then paints the filled text on top. The overrides keep the inner view in step: onMeasure
 * copies the current text into it and measures it with the same specs, while onLayout and
 * setLayoutParams pass bounds and params along. onDraw draws the inner view first, so the outline
 * sits behind the fill.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.read.R;

/**
 * 带外描边 TextView
 */
public class StrokeTextView extends AppCompatTextView {

    public TextView textView = null;
    public int strokeWidth = 0;
    public int strokeColor = 0;

    public StrokeTextView(@NonNull Context context) {
        this(context, null);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        // Reads the stroke width at styleable index 1 and the colour at index 0, both defaulting
        // to 0, so with no attributes the outline has zero width and a fully transparent colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeWidth = typedArray.getDimensionPixelOffset(1, 0);
        strokeColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        applyStroke();
    }

    private void applyStroke() {
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(strokeColor);
        // Copies this view's gravity at construction so the outline text is placed like the filled
        // text.
        textView.setGravity(getGravity());
    }

    public void setTextStrokeWidth(int width) {
        strokeWidth = width;
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(width);
        postInvalidate();
    }

    public void setTextStrokeColor(@ColorInt int color) {
        strokeColor = color;
        // Sets the helper's text colour, as applyStroke does.
        textView.setTextColor(strokeColor);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the outline is drawn first and the filled text over it, so only the part
        // of the stroke outside the glyphs stays visible.
        textView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setText is not overridden, so text changes on this view reach the inner view only here,
        // on the next measure pass.
        CharSequence curText = textView.getText();
        if (curText == null || !curText.equals(getText())) {
            textView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }
}
