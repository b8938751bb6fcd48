/*
 * Draws a filled circle, optionally holding a white count, over a LinearLayout after its children
 * are drawn. Styled attributes set the color, side, radius and margins at construction. onMeasure
 * and setRedDotDisplay place the circle from the measured size, and dispatchDraw paints it only
 * while it is enabled and its radius is positive. Callers switch between a plain dot and a
 * numbered badge with setRedDotDisplay, or turn it off with hideDot.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 可以在布局上显示一个圆点
 */
public class DotLinearLayout extends LinearLayout {

    /**
     * 圆点在整个布局的左侧
     */
    public static final int POSITION_LEFT = 0;
    /**
     * 圆点在整个布局的右侧
     */
    public static final int POSITION_RIGHT = 1;
    /**
     * 圆点在整个布局的右上方
     */
    public static final int POSITION_TOP_RIGHT = 2;

    /**
     * Static sizes computed once when the class loads: the badge radius used when a count is
     * shown, the plain dot radius, and how far below the circle center the text baseline sits.
     */
    public static final int BADGE_WIDTH = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int DEFAULT_DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 4);
    public static final int TEXT_BASELINE_OFFSET = Util.dipToPixel(APP.getAppContext(), 4);

    /**
     * dotRadius, dotEnabled and text together decide what dispatchDraw paints; a radius of 0 or
     * less turns off all drawing.
     */
    public int dotRadius;
    public int position;
    public boolean dotEnabled;
    public int dotColor;
    public int startMargin;
    public int endMargin;

    public Paint dotPaint;
    public TextPaint textPaint;

    /**
     * Circle center in view pixels, written by updateDotPosition and read by dispatchDraw; it
     * keeps its old value until the next measure or setRedDotDisplay call.
     */
    public int dotCenterX;
    public int dotCenterY;
    public String text;
    public int textWidth;

    /**
     * This constructor runs initAttributes with no attribute set, so the defaults apply.
     */
    public DotLinearLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public DotLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DotLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defAttr, int defRes) {
        // Styleable entries are read by index: 0 is the color (red by default), 1 the enabled
        // flag, 2 the position, 3 the start margin, 4 the end margin and 6 the radius
        // (Util.dipToPixel of 4 by default).
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DotLinearLayout, defAttr, defRes);
        dotEnabled = attributes.getBoolean(1, false);
        position = attributes.getInt(2, POSITION_RIGHT);
        dotRadius = attributes.getDimensionPixelSize(6,
                Util.dipToPixel(getContext(), 4));
        dotColor = attributes.getColor(0, Color.RED);
        startMargin = attributes.getDimensionPixelSize(3, 0);
        endMargin = attributes.getDimensionPixelSize(4, 0);
        attributes.recycle();
        // Both paints are created only here, and only when the styled radius is positive.
        if (dotRadius > 0) {
            dotPaint = new Paint();
            dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(dotColor);
            dotPaint.setStyle(Paint.Style.FILL);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(Util.sp2px(context, 12));
        }
    }

    /**
     * Right and top-right put the center one radius inside the end margin, while left puts the
     * center on the start margin itself. Example: width 300, endMargin 12 and radius 4 give x =
     * 284. Top-right sets y to twice the radius; the other positions use half the measured height.
     */
    private void updateDotPosition() {
        if (dotRadius > 0) {
            if ((position == POSITION_RIGHT) || (position == POSITION_TOP_RIGHT)) {
                dotCenterX = (getMeasuredWidth() - endMargin) - dotRadius;
            } else {
                dotCenterX = startMargin;
            }
            if (position == POSITION_TOP_RIGHT) {
                dotCenterY = dotRadius * 2;
            } else {
                dotCenterY = getMeasuredHeight() / 2;
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the dot lands on top of them.
        super.dispatchDraw(canvas);
        if ((dotRadius > 0) && dotEnabled) {
            canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint);
            if (!TextUtils.isEmpty(text)) {
                // Text starts half its measured width left of the center, so it sits centered
                // horizontally, with its baseline TEXT_BASELINE_OFFSET below the center.
                canvas.drawText(text, dotCenterX - textWidth / 2, dotCenterY + TEXT_BASELINE_OFFSET, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after every measure because the center depends on the measured width and
        // height.
        updateDotPosition();
    }

    /**
     * Resets to the plain dot radius and drops any count; the center keeps its last values until
     * the next measure.
     */
    public void setDotEnable(boolean isEnable) {
        dotEnabled = isEnable;
        dotRadius = DEFAULT_DOT_RADIUS;
        text = null;
    }

    /**
     * A count of 0 or less shows the plain dot, 1 to 99 shows the digits in a circle of
     * BADGE_WIDTH radius, and 150 shows "99+". The position is recomputed because the radius moves
     * the right-side center, and then a redraw is posted.
     */
    public void setRedDotDisplay(int number) {
        dotEnabled = true;
        if (number <= 0) {
            dotRadius = DEFAULT_DOT_RADIUS;
            text = null;
        } else {
            dotRadius = BADGE_WIDTH;
            text = number > 99 ? "99+" : String.valueOf(number);
            textWidth = (int) textPaint.measureText(text);
        }
        updateDotPosition();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Only the flag changes, so radius and text are kept for the next time the dot is enabled.
     */
    public void hideDot() {
        dotEnabled = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
