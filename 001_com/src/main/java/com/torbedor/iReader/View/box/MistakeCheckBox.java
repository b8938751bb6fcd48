/*
 * Draws a check box with its button drawable at the right edge and the label text on the left,
 * instead of the default CompoundButton layout. onDraw places the drawable by vertical gravity and
 * right padding, paints the text itself, then draws the drawable, and it never calls super.onDraw.
 * setButtonDrawable substitutes a fixed style drawable on devices picked out by brand and board
 * checks.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class MistakeCheckBox extends AppCompatCheckBox {
    public MistakeCheckBox(Context context) {
        super(context);
    }

    public MistakeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MistakeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @RequiresApi(api = 21)
    public void onDraw(Canvas canvas) {
        //获取到默认的drawable
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this);
        if (buttonDrawable != null) {
            //取出垂直方向的gravity
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            //获取到drawable的高和宽
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            //以下是定位drawable的位置（depend on gravity）
            int top = 0;
            // Only BOTTOM and CENTER_VERTICAL are handled, so any other vertical gravity,
            // including TOP, leaves top at 0. For example, a 48 px tall view with a 32 px drawable
            // centred gives top 8 and bottom 40.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }
            int bottom = top + drawableHeight;
            //这里是计算drawable区域，靠右放置
            int left = getWidth() - drawableWidth - getPaddingRight();
            int right = getWidth() - getPaddingRight();
            //设置drawable
            buttonDrawable.setBounds(left, top, right, bottom);
            //设置背景的热点区域
            final Drawable background = getBackground();
            if (background != null) {
                // Keeps the background's touch hotspot over the drawable instead of the whole
                // view; setHotspotBounds is the reason this method requires API 21.
                background.setHotspotBounds(left, top, right, bottom);
            }
        }
        //以下代码是draw text
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = (String) getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // The text starts at the left padding. The baseline is half of the view height plus the
        // text bounds height, so height 48 with 12 px tall text bounds puts the baseline at 30,
        // which roughly centres the glyphs.
        canvas.drawText(text, 0, text.length(), getPaddingLeft(), (getHeight() + textBounds.height()) / 2, paint);

        if (buttonDrawable != null) {
            //按ScrollX和ScrollY偏移绘制drawable
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // When the view is scrolled, the canvas is shifted by the scroll offset only while the
            // drawable is drawn and then shifted back, so later drawing is not affected.
            if (scrollX == 0 && scrollY == 0) {
                buttonDrawable.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                buttonDrawable.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
    }

    /**
     * Reused by every onDraw call to measure the label, so no Rect is allocated per frame.
     */
    public final Rect textBounds = new Rect();

    @Override
    public void setButtonDrawable(@Nullable Drawable d) {
        // On these devices the passed drawable, even null, is replaced by mistake_check_style,
        // with bounds taken from its minimum size.
        if (Util.isBrandAndLowerAndroid50("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860")) {
            d = getResources().getDrawable(R.drawable.mistake_check_style);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }
        super.setButtonDrawable(d);
    }

}
