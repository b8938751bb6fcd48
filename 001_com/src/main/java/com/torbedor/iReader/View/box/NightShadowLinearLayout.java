/*
 * Dims a ThemeLinearLayout in night mode by drawing a black overlay at alpha 153 over its
 * children. The overlay is a plain rectangle, or a rounded one after setRoundRadius sets corner
 * radii. Each draw also calls the navigation-bar adjustment when the config's night flag differs
 * from the value last handled.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

public class NightShadowLinearLayout extends ThemeLinearLayout {

    /** 阴影效果绘制 */
    public Paint paint;

    /**
     * Corner radii of the overlay; when both stay at the default 0, dispatchDraw uses drawRect
     * instead of drawRoundRect.
     */
    public float radiusX;

    public float radiusY;

    /**
     * Reused on every draw to hold the current bounds, so dispatchDraw allocates no rectangle per
     * frame.
     */
    public RectF rect;

    /**
     * Null until the first dispatchDraw, so that draw always runs the navigation-bar adjustment.
     */
    public Boolean isNightModeAfterLastAdjustNavigationBar = null;

    /**
     * Adds anti-alias and bitmap-filter flags, and clears none, on whatever the canvas draws after
     * it is set.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public NightShadowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowLinearLayout(Context context) {
        super(context);
        init();
    }

    public final void init() {
        isNightModeAfterLastAdjustNavigationBar = null;
        paint = new Paint();
        paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
        rect = new RectF();
    }

    /**
     * Also turns on anti-aliasing and bitmap filtering on the overlay paint, which init leaves
     * off.
     */
    public void setRoundRadius(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //如果不设置这个抗锯齿，会有毛边
        canvas.setDrawFilter(drawFilter);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rect.set(0, 0, getWidth(), getHeight());
            if (radiusX == 0 && radiusY == 0) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawRoundRect(rect, radiusX, radiusY, paint);
            }
        }
        // Both sides are shared Boolean constants, so != detects a changed night flag and the
        // adjustment runs once per change.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }
}
