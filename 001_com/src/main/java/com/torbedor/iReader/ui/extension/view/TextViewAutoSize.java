package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose text is set at a largest size and shrunk, 1sp at a time, until it fits its width. */
public class TextViewAutoSize extends AppCompatTextView {
    public TextViewAutoSize(Context context) {
        super(context);
    }

    public TextViewAutoSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoText(String text, int maxSizeSp) {
        setText(text);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = maxSizeSp;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (width <= 0 || text == null) {
            return;
        }
        while (size > 8 && getPaint().measureText(text) > width) {
            size--;
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
