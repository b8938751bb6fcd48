/*
 * Chooses the ad id provider for a channel. An empty channel id gets the legacy provider;
 * otherwise the main provider is used only when the running application's package name equals
 * MAIN_PACKAGE_NAME.
 */
package app.ad.config;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;

public class AdIdProviderFactory {

    public static final String MAIN_PACKAGE_NAME = "com.vellelor.iReaderFree15";

    public static AdIdProvider createAdIdProvider(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return new LegacyAdIdProvider();
        }

        final boolean isMainApp = isMainApp();
        // Any non-empty channel id is treated alike: its content plays no part in the choice, only
        // the package name does.
        return isMainApp ? new MainAdIdProvider() : new LegacyAdIdProvider();
    }

    public static boolean isMainApp() {
        return MAIN_PACKAGE_NAME.equals(IreaderApplication.getInstance().getPackageName());
    }
}
