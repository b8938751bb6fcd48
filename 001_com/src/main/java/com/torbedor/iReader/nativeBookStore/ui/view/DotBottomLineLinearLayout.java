/*
 * Adds a red dot, or a numbered badge, on top of a BottomLineLinearLayout's children. The dot's
 * centre is worked out after each measure pass, either a fixed margin in from the right edge or at
 * fixedDotX, and vertically centred. dispatchDraw paints it after the children so they never cover
 * it. setDotEnable, setRedDotDisplay and hideDot change the shared dot state and schedule a redraw
 * on the next animation frame.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DotBottomLineLinearLayout extends BottomLineLinearLayout{

    public static final int ALIGN_START = 0;
    public static final int ALIGN_END = 1;
    public static final int NUMBER_BADGE_RADIUS = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 4);
    public static final int BADGE_TEXT_OFFSET_Y = Util.dipToPixel(APP.getAppContext(), 4);

    public int alignMode = ALIGN_END;
    /**
     * Dot centre x used when alignMode is ALIGN_START; stays 0 unless assigned.
     */
    public int fixedDotX;
    public int dotRadius;
    public int dotColor;
    public int dotRightMargin;
    public int dotX;
    public int dotY;
    public Paint dotPaint;
    public TextPaint badgeTextPaint;
    public int badgeTextWidth;
    public String badgeText;
    public boolean dotEnabled;

    public DotBottomLineLinearLayout(Context context) {
        super(context);
        // The radius is set before init, which builds the paints only when it is positive.
        dotRadius = DOT_RADIUS;
        dotColor = Color.parseColor("#ff5252");
        dotRightMargin = Util.dipToPixel(APP.getAppContext(), 20);
        init(context);
    }

    public DotBottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = DOT_RADIUS;
        dotColor = Color.parseColor("#ff5252");
        dotRightMargin = Util.dipToPixel(APP.getAppContext(), 20);
        init(context);
    }

    public DotBottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = DOT_RADIUS;
        dotColor = Color.parseColor("#ff5252");
        dotRightMargin = Util.dipToPixel(APP.getAppContext(), 20);
        init(context);
    }

    private void init(Context context){
        if (dotRadius > 0) {
            //未设置圆点半径，不需要初始化相关变量
            dotPaint = new Paint();
            dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(dotColor);
            dotPaint.setStyle(Paint.Style.FILL);

            badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            badgeTextPaint.setColor(Color.WHITE);
            badgeTextPaint.setTextSize(Util.sp2px(context, 12.0F));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The position depends on the measured size, so it is redone after the superclass
        // measures.
        updatePosition();
    }

    private void updatePosition() {
        if (dotRadius > 0) {
            //未设置圆点半径，不需要更新相关变量
            if (alignMode == ALIGN_END) {
                // The dot's right edge sits dotRightMargin in from the right: width 300, margin 20
                // and radius 4 give dotX 276.
                dotX = getMeasuredWidth() - dotRightMargin - dotRadius;
            } else {
                dotX = fixedDotX;
            }
            dotY = getMeasuredHeight() / 2;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dotRadius > 0) {
            if (dotEnabled) {
                canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
                if (!TextUtils.isEmpty(badgeText)) {
                    // The text is centred horizontally on the dot by half its measured width, with
                    // its baseline BADGE_TEXT_OFFSET_Y below the centre.
                    canvas.drawText(badgeText, dotX - badgeTextWidth / 2, dotY + BADGE_TEXT_OFFSET_Y, badgeTextPaint);
                }
            }
        }
    }

    /**
     * This returns to the small plain dot. The position is updated because dotX depends on the
     * radius.
     */
    public void setDotEnable(boolean dotEnabled) {
        this.dotEnabled = dotEnabled;
        dotRadius = DOT_RADIUS;
        badgeText = null;
        updatePosition();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setRedDotDisplay(int count) {
        dotEnabled = true;
        // Zero or negative counts fall back to the plain dot with no text.
        if (count <= 0) {
            dotRadius = DOT_RADIUS;
            badgeText = null;
        } else {
            dotRadius = NUMBER_BADGE_RADIUS;
            // Counts above 99 show "99+", so 7 shows "7" and 150 shows "99+", keeping the badge to
            // three characters at most.
            badgeText = count > 99 ? "99+" : String.valueOf(count);
            badgeTextWidth = (int) badgeTextPaint.measureText(badgeText);
        }
        // A radius change moves dotX, so the position is recomputed from the last measured size.
        updatePosition();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void hideDot() {
        // Radius and badge text are left as they are; only the flag hides the dot.
        dotEnabled = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
