/*
 * A text input field that limits scroll requests so the rectangle asked to be shown never reaches
 * below the field's bottom padding edge.
 */
package com.torbedor.iReader.feedback.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class CustomTextInputEditText extends TextInputEditText {

    public CustomTextInputEditText(Context context) {
        super(context);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将请求显示的矩形底部限制在控件内容区域内，并相应上移顶部
     */
    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        // Example: height 300, bottom padding 20, requested rectangle 250..320; the bottom becomes
        // 280 and the top moves up by the same 40 to 210, so the rectangle keeps its height of 70.
        if (rectangle.bottom + getPaddingBottom() > getHeight()) {
            int tempHeight = rectangle.bottom;
            rectangle.bottom = getHeight() - getPaddingBottom();
            rectangle.top = rectangle.top - (tempHeight - rectangle.bottom);
        }
        return super.requestRectangleOnScreen(rectangle, immediate);
    }
}
