/*
 * Fills its bounds with a round rectangle in backgroundColor, then strokes a frame in frameColor
 * along the edges picked by the frameFlags bitmask. One Paint serves both passes, so draw sets its
 * color, alpha and style before each. The drawable-wide alpha scales each color's own alpha rather
 * than replacing it. Frame corners are rounded only when all four edges are on; any other mix is
 * drawn as straight lines that ignore the radii. The setters change a field and call
 * invalidateSelf so the host redraws.
 */
package com.torbedor.iReader.ui.general;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * 带圆弧的边框
 */
public class RoundRectDrawable extends ShapeDrawable {
    /**
     * Shared by the fill and frame passes; its color, alpha and style are overwritten on every
     * draw.
     */
    public Paint strokePaint = new Paint();

    /**
     * Edge bits combined with OR; FRAME_ALL works out to 0x0F.
     */
    public static final int FRAME_NONE = 0x00;
    public static final int FRAME_BOTTOM = 0x01;
    public static final int FRAME_RIGHT = 0x02;
    public static final int FRAME_TOP = 0x04;
    public static final int FRAME_LEFT = 0x08;
    public static final int FRAME_ALL = FRAME_BOTTOM | FRAME_RIGHT | FRAME_TOP | FRAME_LEFT;

    public int frameFlags = FRAME_ALL;
    public int frameColor = Color.rgb(223, 223, 223);
    public int backgroundColor = Color.BLACK;
    public float radiusX;
    public float radiusY;
    /**
     * Overall alpha, 0 to 255, multiplied into both colors at draw time.
     */
    private int alpha = 255;

    /**
     * Radii of 0 give square corners, so an all-edge frame takes the four-line path.
     */
    public RoundRectDrawable(int color) {
        this(0, 0, color);
    }

    public RoundRectDrawable(float rx, float ry, int color) {
        super(new RectShape());
        radiusX = rx;
        radiusY = ry;
        backgroundColor = color;

        strokePaint.setAntiAlias(true);
        // A width of 0 is a hairline, one pixel wide whatever the canvas scale.
        strokePaint.setStrokeWidth(0);
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidateSelf();
    }

    public void setHasFrame(boolean hasFrame) {
        if (hasFrame)
            frameFlags = FRAME_ALL;
        else {
            frameFlags = FRAME_NONE;
        }
        invalidateSelf();
    }

    /**
     * Starts from FRAME_NONE so earlier edges don't carry over; left and bottom alone give 0x08 |
     * 0x01 = 0x09, which takes the straight-line path.
     */
    public void setHasFrame(boolean left, boolean top, boolean right, boolean bottom) {
        frameFlags = FRAME_NONE;
        if (left) {
            frameFlags |= FRAME_LEFT;
        }
        if (top) {
            frameFlags |= FRAME_TOP;
        }
        if (right) {
            frameFlags |= FRAME_RIGHT;
        }
        if (bottom) {
            frameFlags |= FRAME_BOTTOM;
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Alpha is applied to both the background and frame colors in draw, so the result may be
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        strokePaint.setColor(backgroundColor);
        // Integer scaling of the color's own alpha: a background alpha of 128 with alpha 127 gives
        // 128 * 127 / 255 = 63.
        strokePaint.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
        strokePaint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF();
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radiusX, radiusY, strokePaint);

        if (frameFlags != FRAME_NONE) {
            strokePaint.setColor(frameColor);
            strokePaint.setAlpha(Color.alpha(frameColor) * alpha / 255);
            strokePaint.setStyle(Paint.Style.STROKE);

            Rect bounds = new Rect();
            bounds.set(getBounds());

            // Only the exact value FRAME_ALL gets rounded corners; any subset falls to the
            // straight-line branch.
            if (frameFlags == FRAME_ALL) {
                if (radiusX == 0 && radiusY == 0) {
                    canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, strokePaint);
                    canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, strokePaint);
                    // Rect right and bottom are exclusive, so the last pixel column and row sit
                    // one in; the right and bottom lines are drawn there.
                    canvas.drawLine(bounds.right - 1, bounds.top, bounds.right - 1, bounds.bottom, strokePaint);
                    canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, strokePaint);

                } else {
                    // Each corner arc is cut from an oval twice the radius; radiusX 8 gives a
                    // 16-pixel-wide oval tucked into the corner.
                    float dx = radiusX * 2;
                    float dy = radiusY * 2;
                    RectF rectf = new RectF();

                    // Straight segments stop one radius short of each corner so the arcs fill the
                    // gap.
                    canvas.drawLine(bounds.left, bounds.top + radiusY, bounds.left, bounds.bottom - radiusY, strokePaint);
                    rectf.set(bounds.left, bounds.top, bounds.left + dx, bounds.top + dy);
                    // Angles run clockwise from three o'clock; starting at 180 and sweeping 90
                    // covers the top-left quarter, and each later arc steps round by 90.
                    canvas.drawArc(rectf, 180, 90, false, strokePaint);

                    canvas.drawLine(bounds.left + radiusX, bounds.top, bounds.right - radiusX, bounds.top, strokePaint);
                    rectf.set(bounds.right - dx, bounds.top, bounds.right, bounds.top + dy);
                    canvas.drawArc(rectf, 270, 90, false, strokePaint);

                    canvas.drawLine(bounds.right - 1, bounds.top + radiusY, bounds.right - 1, bounds.bottom - radiusY, strokePaint);
                    rectf.set(bounds.right - dx, bounds.bottom - dy, bounds.right, bounds.bottom);
                    canvas.drawArc(rectf, 0, 90, false, strokePaint);

                    canvas.drawLine(bounds.left + radiusX, bounds.bottom - 1, bounds.right - radiusX, bounds.bottom - 1, strokePaint);
                    rectf.set(bounds.left, bounds.bottom - dy, bounds.left + dx, bounds.bottom);
                    canvas.drawArc(rectf, 90, 90, false, strokePaint);
                }
            } else {
                // Each edge bit is tested on its own, so any subset of edges is drawn.
                if ((frameFlags & FRAME_LEFT) == FRAME_LEFT) {
                    canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, strokePaint);
                }
                if ((frameFlags & FRAME_TOP) == FRAME_TOP) {
                    canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, strokePaint);
                }
                if ((frameFlags & FRAME_RIGHT) == FRAME_RIGHT) {
                    canvas.drawLine(bounds.right - 1, bounds.top, bounds.right - 1, bounds.bottom, strokePaint);
                }
                if ((frameFlags & FRAME_BOTTOM) == FRAME_BOTTOM) {
                    canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, strokePaint);
                }
            }
        }
    }

    /**
     * Returns a new instance on every call rather than this one, so callers must keep the returned
     * drawable.
     */
    @Override
    public Drawable mutate() {
        // The copy keeps the radii, background color, frame flags, frame color and alpha.
        RoundRectDrawable copy = new RoundRectDrawable(radiusX, radiusY, backgroundColor);
        copy.frameFlags = frameFlags;
        copy.frameColor = frameColor;
        // Goes through setAlpha so the copy's stored alpha and its paint alpha are both set.
        copy.setAlpha(alpha);
        return copy;
    }
}
