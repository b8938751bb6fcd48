/*
 * Draws a vertical dark gradient over its children, from transparent at the top to the darkest
 * tint at the bottom, sized to the last dimensions reported to onSizeChanged.
 */
package com.vivo.adsdk.ads.unified.patch.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomShadowView extends RelativeLayout {
    private LinearGradient mLinearGradient;
    private int mWidth;
    private int mHeight;
    private final Paint mPaint = new Paint();
    /**
     * Three gradient stops, fully transparent and then two rising alpha levels of black, placed at
     * 0, 0.36 and 1 of the height.
     */
    private final int[] mColors = new int[]{Color.parseColor("#00000000"), Color.parseColor("#33000000"),
            Color.parseColor("#66000000")};

    public BottomShadowView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public BottomShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the gradient overlays them. It is rebuilt on each draw with
        // the current height, and before the first size change both sizes are 0, so nothing
        // visible is drawn.
        mLinearGradient = new LinearGradient(0, 0, 0, mHeight, mColors, new float[]{0, 0.36f, 1}, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for dispatchDraw, which uses the height for the gradient's end and both sizes for
        // the rectangle.
        mWidth = w;
        mHeight = h;
    }
}
