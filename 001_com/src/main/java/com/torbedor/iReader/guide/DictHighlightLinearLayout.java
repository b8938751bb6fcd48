/*
 * Paints a dark speech-bubble background with a small pointer triangle behind its children, aimed
 * at the horizontal middle of a TwoPointF span. dispatchDraw draws the bubble, then the children,
 * and in night mode draws the same shape again over everything in translucent black to dim it.
 * position chooses a pointer below, a pointer above or no pointer. Each choice also resets the
 * padding so the children sit inside the body and not over the pointer.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.tools.Util;

public class DictHighlightLinearLayout extends LinearLayout {
    public Context context;
    public Paint paint;
    public TwoPointF twoPointF;
    public Path path;
    public int position = 1;

    /**
     * Subtracted from the span's midpoint to turn it into this layout's own x coordinates.
     */
    public int paramsLeft;

    public DictHighlightLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DictHighlightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The near-opaque dark fill is drawn before the children, so they appear on top of it.
        paint.setARGB(232, 10, 10, 10);
        drawHighlight(canvas);
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            paint.setColor(0x88000000);
            drawHighlight(canvas);
        }
    }

    public void setParamsLeft(int paramsLeft) {
        this.paramsLeft = paramsLeft;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTwoPointF(TwoPointF twoPointF) {
        this.twoPointF = twoPointF;
    }

    private void drawHighlight(Canvas canvas) {
        // Without a span set, a default one from 0 to 50dp is made, so the pointer sits at 25dp
        // less paramsLeft.
        if (twoPointF == null) {
            twoPointF = new TwoPointF();
            twoPointF.mPoint2.x = Util.dipToPixel(context, 50);
        }
        // This is the midpoint of the two x values: with 100 and 300 and a paramsLeft of 40, byW
        // is 100 + 100 - 40 = 160.
        float byW = twoPointF.mPoint1.x + (twoPointF.mPoint2.x - twoPointF.mPoint1.x) / 2;
        byW -= paramsLeft;
        path.reset();
        switch (position) {
            // Pointer at the bottom: its tip is on the bottom edge, its base is 10dp higher, and
            // the body ends where the base starts, while the 10dp bottom padding keeps children
            // out of that strip.
            case 0:
                setPadding(0, Util.dipToPixel(context, 20), 0, Util.dipToPixel(context, 10));
                path.moveTo(byW, getHeight());
                path.lineTo(byW - Util.dipToPixel(context, 10), getHeight() - Util.dipToPixel(context, 10));
                path.lineTo(byW + Util.dipToPixel(context, 10), getHeight() - Util.dipToPixel(context, 10));
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - Util.dipToPixel(context, 10)), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;
            // Pointer at the top, the reverse of case 0, with the body starting 10dp down.
            case 1:
                setPadding(0, Util.dipToPixel(context, 30), 0, Util.dipToPixel(context, 10));
                path.moveTo(byW, 0);
                path.lineTo(byW - Util.dipToPixel(context, 10), Util.dipToPixel(context, 10));
                path.lineTo(byW + Util.dipToPixel(context, 10), Util.dipToPixel(context, 10));
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(0, Util.dipToPixel(context, 10), getWidth(), getHeight()), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;
            case 2:
                setPadding(0, Util.dipToPixel(context, 20), 0, Util.dipToPixel(context, 5));
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - Util.dipToPixel(context, 10)), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;
            default:
                break;
        }

    }
}
