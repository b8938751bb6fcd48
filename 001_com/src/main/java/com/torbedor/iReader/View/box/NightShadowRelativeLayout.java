/*
 * Dims a ThemeRelativeLayout in night mode with a full-size black overlay at alpha 153, drawn over
 * the children unless setSwitch(false) turned it off. A Throwable from drawing the children is
 * logged instead of thrown, so the overlay and the navigation-bar check still run for that frame.
 * The navigation-bar adjustment runs only when the config's night flag differs from the last one
 * handled.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public class NightShadowRelativeLayout extends ThemeRelativeLayout {

    private Paint paint;
    private boolean mSwitch;
    /**
     * Null until the first draw, so the first dispatchDraw always calls the adjustment.
     */
    private Boolean isNightModeAfterLastAdjustNavigationBar = null;

    public NightShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowRelativeLayout(Context context) {
        super(context);
        init();
    }

    public final void init() {
        isNightModeAfterLastAdjustNavigationBar = null;
        mSwitch = true;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable throwable) {
            LOG.e(throwable);
        }
        if (mSwitch && ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        // Reference inequality is valid here because autoboxing and Boolean.valueOf return the
        // same two constants.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    public NightShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSwitch(boolean isEnable) {
        mSwitch = isEnable;
    }
}
