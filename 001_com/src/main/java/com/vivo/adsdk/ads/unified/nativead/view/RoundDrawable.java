/*
 * Fills its bounds with a single-color, anti-aliased rounded rectangle whose corner radii are
 * fixed at construction. setBounds caches the bounds as a RectF that draw reads, so bounds must be
 * set before the first draw.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundDrawable extends Drawable {
    private RectF rectF;
    private Paint paint;
    private float rx;
    private float ry;

    public RoundDrawable(@ColorInt int color, float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // This is the only place rectF is assigned. A new RectF is made each time, so draw always
        // uses the latest bounds.
        rectF = new RectF(left, top, right, bottom);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(rectF, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent whatever the paint color, because the corners outside the
        // rounded shape are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
