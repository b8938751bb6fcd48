/*
 * Follows up the install of a package that AppReportCache holds. It queries the report service,
 * and once the callback reports either status it saves the cached info on the main thread and
 * drops the package from the cache, so later calls for that package do nothing.
 */
package app.autodownload;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class VivoInstallHelper {


    public static void reportInstall(String packageName) {
        if (AppReportCache.getInstance().contains(packageName)) {
            String appName = APP.getAppName(packageName);
            // Falls back to the package name when no app name is found.
            appName = (appName == null) ? packageName : appName;
            VivoAppDispatch.queryApp(packageName, appName, "", new AppReportClient.ReportCallback() {
                @Override
                public void onResult(int status) {
                    IreaderApplication.getInstance().runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    VivoAppDispatch.saveApp(packageName, AppReportCache.getInstance().getInfo(packageName), "vivo");

                                    AppReportCache.getInstance().remove(packageName);
                                }
                            });
                }
            });
        }
    }

}
