/*
 * Custom Tabs service connection that passes connect and disconnect events to a callback held only
 * through a WeakReference, so the connection never keeps that callback alive. Once the callback
 * has been collected, events are silently dropped.
 */
package com.torbedor.iReader.customTabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import app.customtabs.CustomTabsConnectionCallback;

import java.lang.ref.WeakReference;

public class ServiceConnection extends CustomTabsServiceConnection {
    public WeakReference<CustomTabsConnectionCallback> listenerRef;

    public ServiceConnection(CustomTabsConnectionCallback listener) {
        super();
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // get() returns null after the callback is collected, which is why each event checks
        // before calling it.
        CustomTabsConnectionCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsConnectionCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
