/*
 * Shows, restores, recolors and hides a screen-tint overlay (ScreenFilterView) for the
 * eye-protection reading setting. Callers use the static start, sendUpdate and stop helpers, which
 * send intents to this service. onStart then either handles an "update" on/off request, or creates
 * the view or re-levels it from the current read config. The view is created lazily and kept in
 * filterView across calls until onDestroy removes it, and hiding depends on whether the app is in
 * the background or the keyguard restricts input.
 */
package com.torbedor.iReader.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import app.permission.PermissionUtils;

import com.torbedor.iReader.View.box.ScreenFilterView;

public class ScreenFilterService extends Service {

    public KeyguardManager keyguardManager;
    public ScreenFilterView filterView;
    public boolean running = false;


    public static void start(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, ScreenFilterService.class));
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Does nothing unless eye protection is enabled in the read config; an on request becomes an
     * off request when overlays cannot be drawn, so the service hides instead of showing.
     */
    public static void sendUpdate(Context ctx, boolean on) {
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            // Without overlay permission the filter cannot be shown
            if (on && !PermissionUtils.canDrawOverlays()) {
                on = false;
            }
            Intent intent = new Intent(ctx, ScreenFilterService.class);
            intent.putExtra("update", on);
            try {
                ctx.startService(intent);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public static void stop(Context ctx) {
        try {
            ctx.stopService(new Intent(ctx, ScreenFilterService.class));
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public final void hideFilter() {
        if (filterView != null && (filterView.isActive())) {
            // A hide request only takes effect when the app is not in the foreground or the
            // keyguard restricts input; while the app is visible and unlocked, the filter stays
            // up.
            if (!isAppForeground() || keyguardManager.inKeyguardRestrictedInputMode()) {
                filterView.hide();
            }
        }
    }

    public final void showFilter() {
        if (filterView == null) {
            filterView = new ScreenFilterView(getApplicationContext(),
                    ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
                    ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
                    ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
            filterView.display();
        } else {
            // An existing but inactive view is restored only if eye protection is still enabled;
            // an active view is left as it is, without new levels.
            if (!filterView.isActive()  && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                filterView.restore();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // With no current activity the service stops itself before fetching the keyguard manager,
        // so running stays false.
        if (APP.getCurrActivity() == null) {
            stopSelf();
            return;
        }
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        running = true;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The view is removed and its reference cleared only when it is currently shown.
        if (filterView != null && filterView.isShown()) {
            filterView.remove();
            filterView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        try {
            // An "update" extra is an on/off request and skips the level refresh below; an intent
            // without it, as sent by start, creates the view or pushes the latest color, intensity
            // and dim values to it.
            if (intent != null && intent.hasExtra("update")) {
                boolean show = intent.getBooleanExtra("update", false);
                if (show) {
                    showFilter();
                } else {
                    hideFilter();
                }
                return;
            }

            if (filterView == null) {
                filterView = new ScreenFilterView(getApplicationContext(),
                        ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
                        ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
                        ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
                filterView.display();
            } else {
                filterView.setLevels(ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
                        ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
                        ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
            }

        } catch (Exception e) {
            LOG.e(e);
        } catch (Error e) {
            LOG.e(e);
        }
    }

    public boolean isAppForeground() {
        return APP.sIsFontground;
    }

}
