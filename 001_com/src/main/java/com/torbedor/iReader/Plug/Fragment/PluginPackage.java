package com.torbedor.iReader.Plug.Fragment;

import android.content.Context;

import com.torbedor.iReader.Plug.IPlatform;

/**
 * A plugin APK loaded for ProxyFragmentActivity (host.PluginHost.installPlugin): its package
 * name, a context whose class loader, assets and resources are the APK's, and the platform the
 * plugin calls back into.
 */
public class PluginPackage {
    public String mPackageName;
    public Context mContext;
    public IPlatform mPlatForm;

    public PluginPackage(String packageName, Context context, IPlatform platForm) {
        mPackageName = packageName;
        mContext = context;
        mPlatForm = platForm;
    }
}
