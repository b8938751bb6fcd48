/*
 * Draws a text tag over a filled shape whose right edge has an inward notch. The shape is cached
 * in tagPath, built from the measured size on the first draw and cleared on resize. TextView then
 * draws the text on top of it.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class SaleTagTextView extends TextView {

    /**
     * Right padding is larger than left, and their difference sets the notch depth in onDraw.
     */
    public int tagPaddingLeft;
    public int tagPaddingRight;
    public int tagPaddingTop;
    public int tagPaddingBottom;

    public Paint fillPaint;
    public Path tagPath;

    public SaleTagTextView(Context context) {
        this(context, null);
    }

    public SaleTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTag();
    }

    public final void initTag() {
        tagPaddingLeft = Util.dipToPixel(getResources(), 4);
        tagPaddingRight = Util.dipToPixel(getResources(), 8);
        tagPaddingTop = 0;
        tagPaddingBottom = 0;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#EAC45E"));
        // Alpha is set after the colour, so the fill is drawn at 230 of 255 opacity.
        fillPaint.setAlpha(230);

        setPadding(tagPaddingLeft, tagPaddingTop, tagPaddingRight, tagPaddingBottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With empty text nothing is filled, so an empty tag shows no background shape.
        if (!TextUtils.isEmpty(getText())) {
            // The path is built from the measured size and rebuilt after the view is resized. It
            // is not rebuilt if only the padding changes.
            if (tagPath == null) {
                int XFerry = getMeasuredWidth();
                int YFerry = getMeasuredHeight();
                tagPath = new Path();
                tagPath.moveTo(0, 0);
                tagPath.lineTo(XFerry, 0);
                // The notch tip sits at mid height, indented by right padding minus left padding:
                // with 8 dp and 4 dp paddings it is 4 dp in from the right edge.
                tagPath.lineTo( XFerry - (getPaddingRight() - getPaddingLeft()), YFerry / 2);
                tagPath.lineTo(XFerry, YFerry);
                tagPath.lineTo(0, YFerry);
                tagPath.close();
            }

            canvas.drawPath(tagPath, fillPaint);
        }

        // Runs after the path is drawn so the text is painted on top of the fill.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes the next onDraw rebuild the path for the new size.
        tagPath = null;
    }
}
