/*
 * Draws a full-screen tinted and dimmed layer in its own overlay window. prepareWindow fetches the
 * WindowManager on first use and builds one shared set of window params. show and display add the
 * view the first time and afterwards only update the window, while hide and restore just toggle
 * the visibility of the attached view. attached records whether the view is in the window manager
 * and shown whether it is visible; remove clears both, so a later show or display adds the view
 * again.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.os.BuildCompat;

public class ScreenFilterView extends View {

    public int colorTemp = 1500;
    public float opacity = 25;
    public int dimLevel = 5;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Paint paint;
    public boolean attached = false;
    public boolean shown = false;

    public ScreenFilterView(Context context, int colorTemp, int opacity, int dimLevel) {
        super(context);

        paint = new Paint();

        this.colorTemp = colorTemp;
        this.opacity = opacity;
        this.dimLevel = dimLevel;
    }

    private void prepareWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) super.getContext().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            // full-screen overlay that neither takes focus nor receives touches
            if (!TextUtils.isEmpty(Build.BRAND) && "Meizu".equalsIgnoreCase(Build.BRAND)) {
                // The brand is compared ignoring case. That brand gets FLAG_FULLSCREEN and all
                // other devices get FLAG_LAYOUT_INSET_DECOR; the remaining flags are the same for
                // both.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            // From Android O the system overlay type is replaced by TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
    }

    public void show(int colorTemp, int opacity, int dimLevel) {
        prepareWindow();
        this.colorTemp = colorTemp;
        this.opacity = opacity;
        this.dimLevel = dimLevel;
        // addView runs only while the view is neither attached nor parented. Every later call just
        // pushes the shared params to the existing window.
        if (!this.attached && this.getParent() == null) {
            windowManager.addView(this, layoutParams);
            this.attached = true;
        } else {
            setLayoutParams(layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
        }
        this.setVisibility(View.VISIBLE);
        this.shown = true;
        invalidate();
    }

    public void restore() {
        // Acts only on a view that is attached but hidden, so a removed view stays removed.
        if (this.attached && !this.shown) {
            this.setVisibility(View.VISIBLE);
            this.shown = true;
        }
    }

    public void hide() {
        if (this.attached) {
            // INVISIBLE keeps the window in place, so restore can show it again without adding it.
            this.setVisibility(View.INVISIBLE);
            this.shown = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The tint uses alpha equal to opacity times 0.6, full red, green scaled linearly from
        // colorTemp, and no blue. With colorTemp 1500 and opacity 25, green is round(500 / 3500 *
        // 255) = 36 and alpha is round(15) = 15. Green stays in 0 to 255 only for colorTemp
        // between 1000 and 4500.
        canvas.drawColor(Color.argb(Math.round(opacity * 0.6f), 255, Math.round((colorTemp - 1000) / 3500f * 255), 0));
        if (dimLevel > 0) {
            // The dim layer treats dimLevel as a percentage of opaque black, so 5 gives alpha
            // round(12.75) = 13. A dimLevel of 0 skips the layer.
            paint.setColor(Color.argb(Math.round(dimLevel / 100f * 255), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    /**
     * Works like show but keeps the current levels. On the first add only, from Android 12 the
     * window gets alpha 0.5. Because layoutParams is shared, later show calls keep that alpha.
     */
    public void display() {
        prepareWindow();
        if (!this.attached && this.getParent() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // Android 12+: keep the overlay window semi-transparent
            if (BuildCompat.isAtLeastS()) {
                layoutParams.alpha = 0.5f;
            }
            windowManager.addView(this, layoutParams);
            this.attached = true;
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
        this.setVisibility(View.VISIBLE);
        this.shown = true;
        invalidate();
    }

    public void refresh() {
        // Does nothing unless the view is both attached and visible.
        if (isActive()) {
            setLayoutParams(layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
            invalidate();
        }
    }

    public boolean isActive() {
        return this.attached && this.shown;
    }

    /**
     * Repaints with the new levels without touching the window, so the change is seen only while
     * the view is attached and visible.
     */
    public void setLevels(int colorTemp, int opacity, int dimLevel) {
        this.colorTemp = colorTemp;
        this.opacity = opacity;
        this.dimLevel = dimLevel;
        invalidate();
    }

    public void remove() {
        // The flags are cleared even when nothing was attached, so a second remove does nothing
        // more.
        if (this.attached) {
            windowManager.removeView(this);
        }
        this.attached = false;
        this.shown = false;
    }
}
