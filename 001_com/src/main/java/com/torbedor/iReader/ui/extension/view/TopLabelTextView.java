package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that can show a small dot at its top right corner (a new or recommended item). */
public class TopLabelTextView extends AppCompatTextView {
    public boolean showTopLabel;
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TopLabelTextView(Context context) {
        this(context, null);
    }

    public TopLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.RED);
    }

    public void setShowTopLabel(boolean show) {
        showTopLabel = show;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTopLabel) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() / 2f, getPaddingTop() + r * 2, r, labelPaint);
        }
    }
}
