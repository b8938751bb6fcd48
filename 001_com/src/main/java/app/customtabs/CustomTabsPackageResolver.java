package app.customtabs;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/** The package of the browser that serves Custom Tabs (the default one first), or null when none does. */
public final class CustomTabsPackageResolver {
    private CustomTabsPackageResolver() {
    }

    public static String resolvePackage(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
