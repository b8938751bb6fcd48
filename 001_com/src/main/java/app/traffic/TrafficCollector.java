/*
 * Implements Collector by forwarding URLs to a remote interface obtained through a
 * ServiceConnection. Only the first call to start registers TrafficModule with ModuleLoader and
 * passes the connection to TrafficTransportService.a. Once onServiceConnected fires, remoteService
 * is set and URL calls reach it; until then they are dropped. updateConfig separately starts the
 * TrafficManager singleton when the config is enabled.
 */
package app.traffic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.apm6.traffic.TrafficTransportService;
import com.bytedance.apm6.traffic.a_2;

import environment.AppEnv;
import logging.ApmLogger;
import modules.ModuleLoader;
import trafficconfig.TrafficConfig;
import trafficconfig.TrafficModule;
import trafficmanager.TrafficManager;

public final class TrafficCollector implements Collector {

    /**
     * Set by the first start call so later calls return before registering again.
     */
    public boolean started = false;
    /**
     * Null until connected and reset on disconnect; both URL methods check it before each call.
     */
    public a_2 remoteService;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            remoteService = a_2.a_3.d(iBinder);
            if (AppEnv.isDebug()) {
                ApmLogger.d("APM-Traffic-Detail",
                        "onServiceConnected :" + (remoteService != null));
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            remoteService = null;
        }
    };

    @Override
    public final void start(boolean immediate, boolean reportAll) {
        if (started) {
            return;
        }
        started = true;
        ModuleLoader.register(TrafficModule.class);
        TrafficTransportService.a(AppEnv.getContext(), serviceConnection);
    }

    @Override
    public final void updateConfig(TrafficConfig config) {
        if (AppEnv.isDebug()) {
            ApmLogger.d("APM-Traffic-Detail", "SubCollector updateConfig: " + config.enabled);
        }
        // A disabled config does nothing here and does not stop a manager already started.
        if (config.enabled) {
            TrafficManager.Holder.getInstance().start();
        }
    }

    @Override
    public final void addTrafficUrlFlagged(String url, boolean isApi) {
        // Local copy: the connection may be dropped concurrently
        a_2 service = remoteService;
        if (service != null) {
            try {
                service.a(url, isApi);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public final void addTrafficUrl(String url) {
        a_2 service = remoteService;
        if (service != null) {
            try {
                service.a(url);
            } catch (RemoteException ignored) {
            }
        }
    }
}
