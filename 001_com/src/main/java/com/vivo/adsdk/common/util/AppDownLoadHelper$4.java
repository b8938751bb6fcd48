/*
 * Runnable that queries a bound service about the ad's app package and passes it a callback. With
 * no service bound, it passes the held dismiss action a callback and code 100 or 101, or, with no
 * dismiss reference held, starts the app directly.
 */
package com.vivo.adsdk.common.util;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.common.model.ADModel;

class AppDownLoadHelper$4 implements Runnable {
    final /* synthetic */ AppDownLoadHelper helper;
    final /* synthetic */ ADModel adModel;
    final /* synthetic */ String showedAppName;

    public AppDownLoadHelper$4(AppDownLoadHelper appDownLoadHelper, ADModel aDModel, String str) {
        this.helper = appDownLoadHelper;
        this.adModel = aDModel;
        this.showedAppName = str;
    }

    @Override
    public void run() {
        // The package name goes unescaped into a one-entry array, e.g. package a.b yields
        // {"info":{"value":[{"package_name":"a.b"}]}}.
        String str = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]}}", new Object[]{this.adModel.getAppPackage()});
        if (this.helper.mServiceInterface != null) {
            try {
                // This returns on success and on failure alike, so the fallbacks below run only
                // when no service is bound.
                this.helper.mServiceInterface.queryPackageInfo(2, str, new AppDownLoadHelper$4$1(this));
                return;
            } catch (Exception e) {
                VOpenLog.w("AppDownLoadHelper", "update progress failed " + e);
                return;
            }
        }
        VOpenLog.w("AppDownLoadHelper", "query state, service unavailable 2");
        if (this.helper.mActionDismissRef != null) {
            IActionDismiss iActionDismiss = (IActionDismiss) this.helper.mActionDismissRef.get();
            if (iActionDismiss != null) {
                iActionDismiss.doActionDismiss(new AppDownLoadHelper$4$2(this), this.helper.checkIntentTarget() ? 100 : 101);
                return;
            }
            // A reference whose target is gone ends the run without starting the app.
            return;
        }
        VOpenLog.w("AppDownLoadHelper", "mActionDismiss == null");
        this.helper.startApp();
    }
}
