/*
 * Callback reporting when a Custom Tabs client connects or disconnects.
 */
package app.customtabs;

import androidx.browser.customtabs.CustomTabsClient;

public interface CustomTabsConnectionCallback {
    void onDisconnected();

    void onConnected(CustomTabsClient client);
}
