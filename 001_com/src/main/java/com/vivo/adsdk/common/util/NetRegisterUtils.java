/*
 * Process-wide holder for two connectivity-change broadcast receivers, one for config queries and
 * one for reporting. Each register/unregister pair uses double-checked locking on its own lock
 * object, so the two receivers change independently. Through these methods, each receiver is
 * registered at most once until it is unregistered. The single instance is created lazily through
 * a nested holder class, which the class loader initialises on the first from() call.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.vivo.adsdk.common.receiver.ReporterNetChangerReceiver;
import com.vivo.adsdk.common.receiver.SDKConfigQueryNetChangeReceiver;

public class NetRegisterUtils {
    private static final String TAG = "NetRegisterUtils";
    /**
     * volatile lets the unlocked null check see a receiver that another thread published inside
     * the lock.
     */
    private volatile ReporterNetChangerReceiver mReporterNetChangerReceiver;
    private volatile SDKConfigQueryNetChangeReceiver mConfigQueryNetChangeReceiver;
    /**
     * Zero-length arrays are used only as lock monitors; separate locks keep one receiver's
     * registration from waiting on the other's.
     */
    private static final byte[] SDK_BYTE = new byte[0];
    private static final byte[] REPORT_BYTE = new byte[0];

    public void registerConfigQueryNetworkChangeListener(Context context) {
        // This is the fast path without locking; the check is repeated inside the lock because
        // another thread may have registered in between.
        if (mConfigQueryNetChangeReceiver != null) {
            return;
        }
        synchronized (SDK_BYTE) {
            if (mConfigQueryNetChangeReceiver == null) {
                mConfigQueryNetChangeReceiver = new SDKConfigQueryNetChangeReceiver();
                IntentFilter networkFilter = new IntentFilter();
                networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // From API 26 the three-argument registerReceiver is used with an explicit
                // exported flag; older releases only offer the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 兼容 Android O
                    context.registerReceiver(mConfigQueryNetChangeReceiver, networkFilter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(mConfigQueryNetChangeReceiver, networkFilter);
                }
            }
        }
    }

    public void registerReporterNetworkChangeListener(Context context) {
        if (mReporterNetChangerReceiver != null) {
            return;
        }
        synchronized (REPORT_BYTE) {
            if (mReporterNetChangerReceiver == null) {
                mReporterNetChangerReceiver = new ReporterNetChangerReceiver();
                IntentFilter networkFilter = new IntentFilter();
                networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 兼容 Android O
                    context.registerReceiver(mReporterNetChangerReceiver, networkFilter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(mReporterNetChangerReceiver, networkFilter);
                }
            }
        }
    }

    public void unRegisterConfigQueryNetworkChangeListener(Context context) {
        if (mConfigQueryNetChangeReceiver == null) {
            return;
        }
        synchronized (SDK_BYTE) {
            if (mConfigQueryNetChangeReceiver != null) {
                context.unregisterReceiver(mConfigQueryNetChangeReceiver);
                // Clearing the field lets a later register call create and register a fresh
                // receiver.
                mConfigQueryNetChangeReceiver = null;
            }
        }

    }

    public void unRegisterReporterNetworkChangeListener(Context context) {
        if (mReporterNetChangerReceiver == null ) {
            return;
        }
        synchronized (REPORT_BYTE) {
            if (mReporterNetChangerReceiver != null) {
                context.unregisterReceiver(mReporterNetChangerReceiver);
                mReporterNetChangerReceiver = null;
            }
        }
    }

    private NetRegisterUtils() {

    }

    public static class NetRegisterUtilsHolder {
        private static final NetRegisterUtils INSTANCE = new NetRegisterUtils();

        private NetRegisterUtilsHolder() {

        }
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static NetRegisterUtils from() {
        return NetRegisterUtilsHolder.INSTANCE;
    }

}
