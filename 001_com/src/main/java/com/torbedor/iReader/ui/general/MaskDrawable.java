/*
 * Draws a wrapped drawable inset by padding and, when a mask drawable is set, keeps only the
 * pixels where the mask has alpha. draw composites the inset content and the mask into a bitmap
 * the size of the bounds and caches it. The cache is rebuilt when the bounds size changes or
 * setMaskDrawable swaps the mask, and freed when the mask is cleared. Without a mask, drawing goes
 * straight to InsetDrawable.
 */
package com.torbedor.iReader.ui.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class MaskDrawable extends InsetDrawable {

    public Drawable	maskDrawable;
    /**
     * True while mask holds the finished composite; draw rebuilds it whenever this is false.
     */
    public boolean		maskValid = false;
    public Bitmap		mask;

    public MaskDrawable(Drawable drawable, int left, int top, int right, int bottom)
    {
        super(drawable, left, top, right, bottom);
    }

    public MaskDrawable(Drawable drawable, int paddingLeftRight)
    {
        this(drawable, paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
    }

    /**
     * Keeps the bitmap for reuse, marks its contents stale and asks for a redraw.
     */
    private void resetMask()
    {
        maskValid = false;
        super.invalidateSelf();
    }

    public void setMaskDrawable(Drawable maskDrawable)
    {
        if (this.maskDrawable == maskDrawable) {
            return;
        }
        this.maskDrawable = maskDrawable;
        if (this.maskDrawable == null) {
            recycleMask();
        } else {
            resetMask();
        }
    }

    private void recycleMask()
    {
        if (mask == null) {
            return;
        }
        mask.recycle();
        mask = null;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // Empty bounds draw nothing, which also keeps createBitmap from getting a zero size.
        if (bounds.width() < 1 || bounds.height() < 1) {
            return;
        }
        if (maskDrawable != null) {
            // Reallocates only on a size change, e.g. bounds going from 100x50 to 120x50.
            if (mask == null || (mask.getWidth() != bounds.width() || mask.getHeight() != bounds.height())) {
                recycleMask();
                mask = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                maskValid = false;
            }
            if (!maskValid) {
                Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(bitmap);
                // Shifts drawing so the bounds' top-left lands at the bitmap origin; with
                // bounds.left 10, content at x 10 goes to pixel 0.
                canvas2.translate(-bounds.left, -bounds.top);
                maskDrawable.setBounds(getBounds());
                maskDrawable.draw(canvas2);
                Canvas bitmapCanvas = new Canvas(mask);
                bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                bitmapCanvas.translate(-bounds.left, -bounds.top);
                super.draw(bitmapCanvas);
                Paint paint = new Paint();
                // DST_IN keeps the inset content scaled by the mask's alpha, so pixels where the
                // mask is transparent end up transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                bitmapCanvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
                maskValid = true;
                bitmap.recycle();
            }
            // The cached bitmap is drawn at bounds.left/top so it lines up with the bounds.
            canvas.drawBitmap(mask, bounds.left, bounds.top, null);
        } else {
            super.draw(canvas);
        }
    }
}
