/*
 * Clips an image view's whole drawing, background included, to a rounded-rectangle path whose
 * rounded corners are chosen by shape, and can stroke a thin border along the edge. The path is
 * cached and rebuilt only when width, height or corner radius differ from the last build. setShape
 * and initBorderPaint set viewWidth to -1 to force a rebuild on the next draw, and SHAPE_NONE
 * skips clipping entirely.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;

/**
 * 按形状裁剪圆角的图片控件
 */
public class RoundImageView2 extends ImageView {
    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_ROUND_ALL = 1;
    public static final int SHAPE_ROUND_LEFT = 2;
    public static final int SHAPE_ROUND_TOP = 3;
    public static final int SHAPE_ROUND_RIGHT = 4;
    public static final int SHAPE_ROUND_ALL_CORNERS = 5;

    public int shape = SHAPE_ROUND_ALL;
    public int cornerRadius;

    public Paint borderPaint; // 描边画笔
    public RectF bounds; // 边界区域

    public Path clipPath;

    public int viewWidth;
    public int viewHeight;

    /**
     * Radius the cached path was built with, compared with cornerRadius to detect a change.
     */
    public int lastRadius;

    public RoundImageView2(Context context) {
        super(context);
        init();
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void updateClipPath() {
        // Rebuilds only on a size or radius change, so repeated frames reuse the same path.
        if (getWidth() == viewWidth && getHeight() == viewHeight && lastRadius == cornerRadius) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        lastRadius = cornerRadius;
        if (borderPaint != null) {
            // bounds exists only while a border paint is set.
            bounds = new RectF(0, 0, viewWidth, viewHeight);
        }

        clipPath.reset();
        switch (shape) {
            case SHAPE_ROUND_ALL:
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            case SHAPE_ROUND_LEFT:
                // Radii pairs run top-left, top-right, bottom-right, bottom-left, so this rounds
                // the two left corners.
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            case SHAPE_ROUND_TOP:
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case SHAPE_ROUND_RIGHT:
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
                break;
            case SHAPE_ROUND_ALL_CORNERS:
                // This array rounds only the bottom-right and bottom-left corners; a shape value
                // outside these cases leaves the path empty after reset.
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
        }
    }

    public final void init() {
        // A translucent black background, which the clip also rounds because draw is overridden
        // rather than onDraw.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#59000000")));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);

        // The default corner radius is 4 dp.
        setCornerRadius(Util.dipToPixel(getContext(), 4));
    }

    @Override
    public void draw(Canvas canvas) {
        if (shape != SHAPE_NONE) {
            // save and restoreToCount keep the clip from carrying over into later drawing on the
            // shared canvas.
            int layerId = canvas.save();

            updateClipPath();
            canvas.clipPath(clipPath);
            super.draw(canvas);

            if (borderPaint != null) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(Color.parseColor("#26222222"));
                borderPaint.setStrokeWidth(1);
                // The 1-pixel stroke is centred on the view edge, so the clip keeps only its inner
                // half.
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            }
            canvas.restoreToCount(layerId);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Nothing is redrawn here; the new value differs from lastRadius, so the next draw rebuilds
     * the path.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShape(int shape) {
        // No redraw is triggered. Clearing the cached width makes the next draw rebuild the path
        // for the new shape.
        this.shape = shape;
        viewWidth = -1;
    }

    public void initBorderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Resetting viewWidth makes the next draw build bounds, which the border stroke needs.
        viewWidth = -1;
    }
}
