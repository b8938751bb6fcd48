package app.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.torbedor.iReader.customTabs.ServiceConnection;

import java.util.List;

/**
 * Holds one client, session and service connection per instance; connect and disconnect must be
 * paired on the same activity.
 */
public class CustomTabsManager implements CustomTabsConnectionCallback {

    public CustomTabsClient client;
    public CustomTabsSession session;
    public CustomTabsServiceConnection serviceConnection;
    public ConnectionListener connectionListener;


    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public interface FallbackListener {
        void onFallback(Activity activity, Uri uri);
    }

    /**
     * With no resolvable provider, the fallback is called if given, otherwise nothing opens.
     */
    public static void launch(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, FallbackListener fallback) {
        String packageName = CustomTabsPackageResolver.resolvePackage(activity);
        if (packageName == null) {
            //Customs Tabs is not available, fallback
            if (fallback != null) {
                fallback.onFallback(activity, uri);
            }
        } else {
            // Pins the intent to the resolved provider so that provider handles the URL.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Unbinds the Activity from the Custom Tabs Service.
     *
     * @param activity the activity that is connected to the service.
     */
    public void disconnect(Activity activity) {
        // Calling disconnect without a successful connect is a no-op.
        if (serviceConnection == null) {
            return;
        }
        activity.unbindService(serviceConnection);
        client = null;
        session = null;
        serviceConnection = null;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Binds the Activity to the Custom Tabs Service.
     *
     * @param activity the activity to be connected to the service.
     */
    public void connect(Activity activity) {
        // Already bound; binding again would leak a second connection.
        if (serviceConnection != null) {
            return;
        }
        String packageName = CustomTabsPackageResolver.resolvePackage(activity);
        if (packageName == null) {
            return;
        }
        // The connection reports back into onConnected and onDisconnected on this object.
        serviceConnection = new ServiceConnection(this);
        // A failed bind leaves nothing to unbind, so a later connect may try again.
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection)) {
            serviceConnection = null;
        }
    }

    /**
     * Creates or retrieves an existing CustomTabsSession.
     *
     * @return a CustomTabsSession.
     */
    public CustomTabsSession getSession() {
        // The session is dropped whenever the client is gone, so a stale session is never returned
        // after a disconnect.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    public boolean mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (client == null) {
            return false;
        }

        CustomTabsSession session = getSession();
        if (session == null) {
            return false;
        }

        return session.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }


    @Override
    public void onConnected(CustomTabsClient client) {
        this.client = client;
        // Warmup is started as soon as the service is bound.
        client.warmup(0L);
        if (connectionListener != null) {
            connectionListener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        client = null;
        session = null;
        if (connectionListener != null) {
            connectionListener.onDisconnected();
        }
    }
}
