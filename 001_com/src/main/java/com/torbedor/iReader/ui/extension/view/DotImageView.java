/*
 * An ImageView that draws a badge over its content in dispatchDraw: a plain dot, a numbered
 * circle, or a rounded-rectangle text label, all filled with dotColor. Initial settings come from
 * the DotLinearLayout styleable attributes. setBadge, setRedDotDisplay and setDotEnable switch
 * modes at runtime. The circle modes get their centre from computeCenter, which runs after every
 * measure and after each numeric badge. The label mode is anchored to the top-right corner and
 * uses text metrics cached when the label is set. Nothing is drawn unless dotEnabled is true and
 * radius is above 0.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.common.R;

import com.torbedor.iReader.app.APP;

/**
 * 红点控件，直接通过布局使用，可支持文字的红点
 */
public class DotImageView extends AppCompatImageView {

    /**
     * These match the dotGravity attribute values; any value other than GRAVITY_RIGHT puts the dot
     * on the left.
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    /**
     * These sizes are computed once when the class loads, using the context from APP.getAppContext().
     */
    public static final int dotRadius = Util.dipToPixel(APP.getAppContext(), 4);
    /**
     * badgeRadius is used for circles that show a number, and dotRadius for plain dots.
     */
    public static final int badgeRadius = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int textOffsetY = Util.dipToPixel(APP.getAppContext(), 4);
    public static final int paddingV = Util.dipToPixel(APP.getAppContext(), 4);
    public static final int paddingH = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int cornerRadius = Util.dipToPixel(APP.getAppContext(), 7);

    public boolean dotEnabled;
    public int dotGravity;
    /**
     * A radius of 0 stops all badge drawing, including the rounded-rectangle label.
     */
    public int radius;
    public int dotColor;

    public int dotMarginLeft;
    public int dotMarginRight;
    public int dotMarginTop;

    public Paint dotPaint;
    public int centerX;
    public int centerY;

    public TextPaint textPaint;
    public String text;
    /**
     * Filled by setBadge. textWidth is set in both numeric and text modes; textHeight and
     * textBottom are set only in text mode.
     */
    public int textHeight;
    public int textWidth;
    public int textBottom;
    public int fontTop;
    public RectF rect;

    /**
     * True after setBadge with isText true; it makes dispatchDraw use the rounded rectangle.
     */
    public boolean useRoundRect;

    public DotImageView(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public DotImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public DotImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotLinearLayout,
                defStyleAttr, defStyleRes);
        dotEnabled = ta.getBoolean(R.styleable.DotLinearLayout_dotEnable, false);
        dotGravity = ta.getInt(R.styleable.DotLinearLayout_dotGravity, GRAVITY_LEFT);
        // The paints are always created so that setBadge can be used even without a radius
        // attribute.
        radius = ta.getDimensionPixelSize(R.styleable.DotLinearLayout_dotRadius, 0);
        dotColor = ta.getColor(R.styleable.DotLinearLayout_dotColor, 0);
        dotMarginLeft = ta.getDimensionPixelSize(R.styleable.DotLinearLayout_dotMarginLeft, 0);
        dotMarginRight = ta.getDimensionPixelSize(R.styleable.DotLinearLayout_dotMarginRight, 0);
        dotMarginTop = ta.getDimensionPixelSize(R.styleable.DotLinearLayout_dotMarginTop, 0);
        ta.recycle();

        dotPaint = new Paint();
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Util.sp2px(context, 9f));
    }

    private void computeCenter() {
        if (radius > 0) {
            if (dotGravity == GRAVITY_RIGHT) {
                // For example, width 100, right margin 2 and radius 8 give centerX 90. With left
                // gravity and left margin 6, centerX is 6, so the centre rather than the edge sits
                // on the margin.
                centerX = getMeasuredWidth() - dotMarginRight - radius;
            } else {
                centerX = dotMarginLeft;
            }
            // Puts the top of the circle at dotMarginTop.
            centerY = dotMarginTop + radius;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0 && dotEnabled) {
            if (useRoundRect) {
                if (rect == null) {
                    rect = new RectF();
                }
                // The label spans from the right edge back by textWidth plus two paddingH. For
                // example, width 120, textWidth 30 and paddingH 5 give a left edge of 80.
                rect.set(getWidth() - textWidth - paddingH * 2, dotMarginTop, getWidth(), dotMarginTop + textHeight + paddingV);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, dotPaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, dotPaint);
            }
            if (!TextUtils.isEmpty(text)) {
                if (useRoundRect) {
                    // Vertically centres the text in the rectangle. For example, centre 12,
                    // textHeight 14 and bottom 3 give a baseline of 12 + 7 - 3 = 16.
                    float baseline = rect.centerY() + textHeight / 2f - textBottom;
                    canvas.drawText(text, getWidth() - textWidth - paddingH, baseline, textPaint);
                } else {
                    // Centres the text horizontally on the dot and puts its baseline textOffsetY
                    // below the centre.
                    canvas.drawText(text, centerX - textWidth / 2f, centerY + textOffsetY, textPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after every measure so right gravity tracks the current width.
        computeCenter();
    }

    public void setDotEnable(boolean enable) {
        dotEnabled = enable;
        // Resets to a small plain dot with no text whatever the flag is, and does not request a
        // redraw.
        radius = dotRadius;
        text = null;
    }

    public void setDotRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 通过数字显示红点
     */
    public void setRedDotDisplay(int num) {
        // The number is turned into a string here and parsed back in setBadge.
        setBadge(num + "", false);
    }

    public void setBadge(String badge, boolean isText) {
        dotEnabled = true;
        useRoundRect = isText;
        if (isText) {
            text = badge;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            fontTop = (int) fontMetrics.top;
            textBottom = (int) fontMetrics.bottom;
            textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            textWidth = (int) textPaint.measureText(text);
            // Text mode ignores any dotMarginTop attribute and pins the label to the top edge.
            dotMarginTop = 0;
        } else {
            // A string that does not parse is logged and treated as 0, so it shows a plain dot.
            int num = 0;
            try {
                num = Integer.parseInt(badge);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (num <= 0) {
                radius = dotRadius;
                text = null;
            } else {
                radius = badgeRadius;
                // For example, 150 shows "99+" and 7 shows "7".
                text = num > 99 ? "99+" : String.valueOf(num);
                textWidth = (int) textPaint.measureText(text);
            }
            // Needed because the radius may have changed; it uses the last measured width.
            computeCenter();
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void hideDot() {
        // Only the flag changes; radius and text keep their values.
        dotEnabled = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
