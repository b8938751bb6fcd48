/*
 * Records the time of every touch and key event, plus the down and up touch positions, and accepts
 * a click only when the last event is recent and the finger moved little. The limits come from the
 * position's link-security config, falling back to the media config. When neither supplies one,
 * every click is valid.
 */
package com.vivo.adsdk.common.web;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.adsdk.ads.config.LinkSecurity;
import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.util.VivoADSdkConfig;

/**
 * 包含点击安全策略的点击穿透展示广告的视图.
 */

public class SafeClickLayout extends FrameLayout implements ClickValidator {
    private long lastTouchTime = 0;
    /**
     * The defaults of 5000 ms and 30 apply only until a link-security config overrides them; with
     * no config, isValidClick returns true without using them.
     */
    private long clickInterval = 5 * 1000;
    private float downX, downY, upX, upY;
    private float touchDistance = 30;

    private LinkSecurity linkSecurity;

    public SafeClickLayout(Context context, String positionId) {
        super(context);
        // Without a position config, the media config is not consulted and linkSecurity stays
        // null.
        PositionConfig config = VivoADSdkConfig.getInstance().getPositionConfigFromID(positionId);
        if (config != null) {
            linkSecurity = config.getLinkSecurity();
            if (linkSecurity == null) {
                MediaConfig mediaConfig = VivoADSdkConfig.getInstance().getMediaConfig();
                if (mediaConfig != null) {
                    linkSecurity = mediaConfig.getLinkSecurity();
                }
            }
            if (linkSecurity != null) {
                clickInterval = linkSecurity.getClickInterval();
                touchDistance = linkSecurity.getTouchDistance();
            }
        }
    }

    @Override
    public boolean isValidClick() {
        if (linkSecurity == null) {
            return true;
        }
        double distance = Math.sqrt(Math
                .pow(upX - downX, 2) + Math.pow(upY - downY, 2));
        // Valid when no more than clickInterval has passed since the last event and the down-to-up
        // distance is within touchDistance. For example, down at (0,0) and up at (30,40) gives a
        // distance of 50, which is rejected under the default of 30.
        return !(System.currentTimeMillis() - lastTouchTime > clickInterval) && (distance <= (double) touchDistance);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every dispatched event refreshes the timestamp, moves and cancels included, before the
        // children see it.
        lastTouchTime = System.currentTimeMillis();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = ev.getX();
            upY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses and releases also count as recent activity for the interval check.
        lastTouchTime = System.currentTimeMillis();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        lastTouchTime = System.currentTimeMillis();
        return super.onKeyUp(keyCode, event);
    }
}
