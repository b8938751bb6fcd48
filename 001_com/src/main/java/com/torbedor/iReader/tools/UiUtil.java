/*
 * Canvas and view helpers: drawing one line of text that fits a box, building a pressed/normal
 * state drawable, computing a centred baseline, and showing or hiding the soft keyboard. The
 * keyboard helpers do nothing when the context or view is null.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtil {

    /**
     * Draw a line of text .
     *
     * @param canvas
     * @param text   the text to draw
     * @param bounds where to draw and fit the text
     * @param align  how to align text. Use Gravity flags such as
     *               {@link Gravity#CENTER_HORIZONTAL},
     *               {@link Gravity#LEFT},
     *               {@link Gravity#RIGHT} ; {@link Gravity#CENTER_VERTICAL},
     *               {@link Gravity#TOP} , {@link Gravity#BOTTOM} etc
     * @param paint  the Paint to draw with
     */
    public static void drawTextLine(Canvas canvas, String text, RectF bounds, int align,
                                    Paint paint) {
        Paint.Align textAlign = paint.getTextAlign();
        // Left alignment makes x the left edge of the text; the caller's alignment is restored at
        // the end.
        paint.setTextAlign(Paint.Align.LEFT);

        // breakText gives how many characters fit the width; if that is fewer than the whole text,
        // the loop drops one more at a time until the prefix plus "..." fits, e.g. 8 fitting
        // characters try 7 plus "..." first, then 6, and so on, and reaching 0 draws an empty
        // string.
        int end = paint.breakText(text, true, bounds.width(), null);
        while (end < text.length()) {
            --end;
            if (end <= 0) {
                text = "";
                break;
            }
            String sub = text.substring(0, end) + "...";
            if (Float.compare(paint.measureText(sub), bounds.width()) <= 0) {
                text = sub;
                break;
            }
        }

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        float fontOffSet = paint.ascent();

        float x = bounds.left;
        // The full mask is needed because RIGHT (5) shares the CENTER_HORIZONTAL bit (1); any
        // other horizontal gravity leaves x at bounds.left. Centring with left 10, width 100 and
        // text width 40 gives x = 40 - rect.left.
        if ((align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            x -= rect.left;
            x += (bounds.width() - rect.width()) / 2f;
        } else if ((align & Gravity.RIGHT) == Gravity.RIGHT) {
            x = bounds.right - rect.width();
        }

        float y = bounds.top;
        // y is first the top of the text, using textSize as its height; e.g. top 0, height 50 and
        // size 20 give y = 15.
        if ((align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            y += (bounds.height() - paint.getTextSize()) / 2f;
        } else if ((align & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = bounds.bottom - paint.getTextSize();
        }

        // ascent is negative, so subtracting it moves y from the top of the text down to the
        // baseline that drawText expects.
        canvas.drawText(text, x, y - fontOffSet, paint);

        paint.setTextAlign(textAlign);
    }


    /***
     * 设置按钮按下态效果
     */
    public static Drawable getPressedStatesDrawable(Drawable normalState,
                                                    Drawable pressedState) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        int[] pressedStateSet = { android.R.attr.state_pressed };

        // StateListDrawable uses the first matching state, and the empty set matches every state,
        // so the pressed entry must be added first.
        stateListDrawable.addState(pressedStateSet, pressedState);

        int[] defaultStateSet = {};
        stateListDrawable.addState(defaultStateSet, normalState);
        return stateListDrawable;
    }

    /** The baseline that centres one line of the paint's text vertically in the view. */
    public static int getVerticalBaseLineY(View view, android.graphics.Paint paint) {
        android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // E.g. height 100, ascent -30 and descent 8 give (100 - 8 + 30) / 2 = 61.
        return (view.getHeight() - fm.descent - fm.ascent) / 2;
    }

    public static void hideVirtualKeyboard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    public static void requestVirtualKeyboard(Context context, EditText v) {
        if (context == null || v == null) {
            return;
        }
        // Focus comes first so the soft input targets this field.
        v.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(v, 0);
    }

    public static void showVirtualKeyboard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }

        v.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(v, 0);
    }
}
