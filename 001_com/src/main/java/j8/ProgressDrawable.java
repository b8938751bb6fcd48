/*
 * Draws a bitmap, then an optional overlay tinted by the current color filter, then for some modes
 * a progress bar near the bottom and a round badge in the center. All geometry is worked out once
 * from the bitmap size in initPaints, and setProgress only changes the percentage and mode that
 * the next draw reads. Modes 0 and 4 draw no indicator; 1 and 5 draw two upright bars, 3 draws two
 * hands from the center, and 2 draws a triangle; any other mode gets the bar alone.
 */
package j8;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class ProgressDrawable extends BitmapDrawable {
    public Bitmap bitmap;
    public Paint bitmapPaint;
    public ColorFilter colorFilter;
    public float progress;
    public Rect bounds;
    public BitmapDrawable overlay;
    public GradientDrawable progressBack;
    public GradientDrawable progressFront;
    public int mode;
    public int trackLeft, strokeWidth, trackBottom, inset, trackWidth, radius;
    public Context context;
    public int centerX, centerY;
    public Paint drawPaint;
    public Path arrowPath;

    /**
     * p is a percentage from 0 to 100, since drawIndicator divides it by 100. b must not be null
     * because initPaints reads its size, and o is kept only if it is not null and not recycled.
     */
    public ProgressDrawable(Context c, Bitmap b, Bitmap o, float p, int mode) {
        bitmap = b;
        progress = p;
        this.mode = mode;
        context = c;
        if (o != null && !o.isRecycled())
            overlay = new BitmapDrawable(o);
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Resources res = context.getResources();
        progressFront = (GradientDrawable) res.getDrawable(R.drawable.progress_front_shape);
        progressBack = (GradientDrawable) res.getDrawable(R.drawable.progress_back_shape);

        // Shifting right by one halves the size: a 200 by 300 bitmap gives a center of (100, 150).
        centerX = bounds.right >> 1;
        centerY = bounds.bottom >> 1;

        trackLeft = Util.dipToPixel2(context, 6);
        // The track leaves trackLeft on each side: with a width of 200 and trackLeft 12,
        // trackWidth is 176.
        trackWidth = bounds.right - (trackLeft << 1);
        strokeWidth = Util.dipToPixel2(context, 10);
        arrowPath = new Path();
        radius = Util.dipToPixel2(context, 17);
        inset = Util.dipToPixel2(context, 1);

        // The bar starts two stroke widths above the bottom edge and is one stroke width tall,
        // leaving one stroke width of space below it.
        trackBottom = bounds.bottom - (strokeWidth << 1);

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (overlay != null) {
            // The filter is set on the overlay at every draw, so a later setColorFilter reaches it
            // without rebuilding the overlay.
            overlay.setColorFilter(colorFilter);
            overlay.setBounds(bounds);
            overlay.draw(canvas);
        }
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        if (mode == 4 || mode == 0) {
            return;
        }
        drawPaint.reset();
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(strokeWidth);

        // With trackLeft 12, trackWidth 176, progress 50 and inset 2 this gives 12 + 88 - 2 = 98.
        // At progress 0 it is trackLeft minus inset; the clamp below only lifts it to 0 when the
        // result is zero or negative.
        int progressRight = (int) (trackLeft + (trackWidth * (progress / 100)) - inset);
        if (progressRight <= 0) {
            progressRight = 0;
        }
        progressBack.setBounds(new Rect(trackLeft, trackBottom, trackLeft + trackWidth, trackBottom
                + strokeWidth));
        // The front bar sits inset pixels inside the back bar on the left, top and bottom, and its
        // right edge follows the progress.
        progressFront.setBounds(new Rect(trackLeft + inset, trackBottom + inset, progressRight,
                trackBottom + strokeWidth - inset));
        progressBack.draw(canvas);
        progressFront.draw(canvas);

        drawPaint.setShader(null);
        drawPaint.setMaskFilter(null);
        drawPaint.setColor(0x99009900);
        switch (mode) {
            // Two white bars, each one radius tall, stand a quarter radius on either side of the
            // center over a dark circle.
            case 1:
            case 5:
                drawPaint.setColor(0x88000000);
                canvas.drawCircle(centerX, centerY, radius, drawPaint);
                drawPaint.setStrokeWidth(strokeWidth / 2);
                drawPaint.setColor(0x88ffffff);
                canvas.drawLine(centerX - radius / 4, centerY + radius / 2, centerX - radius / 4, centerY - radius / 2,
                        drawPaint);
                canvas.drawLine(centerX + radius / 4, centerY + radius / 2, centerX + radius / 4, centerY - radius / 2,
                        drawPaint);
                break;
            // Two hands of five sixths of the radius run from the center, one straight up and one
            // to the right.
            case 3:
                drawPaint.setColor(0x88000000);
                canvas.drawCircle(centerX, centerY, radius, drawPaint);
                drawPaint.setStrokeWidth(strokeWidth / 3);
                drawPaint.setColor(0x88ffffff);
                canvas.drawLine(centerX, centerY, centerX, centerY - radius * 5 / 6, drawPaint);
                canvas.drawLine(centerX, centerY, centerX + radius * 5 / 6, centerY, drawPaint);
                break;
            // A triangle with its tip at the center's right, half a radius away, and its base half
            // a radius to the left, top and bottom.
            case 2:
                drawPaint.setColor(0x88000000);
                canvas.drawCircle(centerX, centerY, radius, drawPaint);
                drawPaint.setStrokeWidth(strokeWidth / 2);
                arrowPath.reset();
                arrowPath.moveTo(centerX - radius / 2, centerY - radius / 2);
                arrowPath.lineTo(centerX + radius / 2, centerY);
                arrowPath.lineTo(centerX - radius / 2, centerY + radius / 2);
                arrowPath.close();
                drawPaint.setColor(0x88ffffff);
                canvas.drawPath(arrowPath, drawPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Each size comes from the base bitmap and is 0 when there is none.
     */
    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /**
     * The filter tints the base bitmap now through bitmapPaint and the overlay on the next draw;
     * the indicator is drawn with drawPaint, which is reset on every draw and gets no filter.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        bitmapPaint.setColorFilter(cf);
    }

    /**
     * No redraw is requested here; the new values show on the next draw call.
     */
    public void setProgress(float progress, int mode) {
        this.progress = progress;
        this.mode = mode;
    }

    /**
     * A bitmap that BitmapUtil.isBitmapInvalid rejects clears the overlay rather than keeping the
     * old one.
     */
    public void setOverlay(Bitmap bitmap) {
        if (!BitmapUtil.isBitmapInvalid(bitmap))
            overlay = new BitmapDrawable(bitmap);
        else
            overlay = null;

    }
}
