package host;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads fragment plugin APKs (class loader, assets and resources of the APK behind one context)
 * and starts them in ProxyFragmentActivity.
 */
public class PluginHost {

    private static PluginHost instance;

    public final Context appContext;
    public final HashMap<String, PluginPackage> packages = new HashMap<String, PluginPackage>();

    private PluginHost(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PluginHost getInstance(Context context) {
        if (instance == null) {
            instance = new PluginHost(context);
        }
        return instance;
    }

    public synchronized PluginPackage getPluginPackage(String pluginId) {
        return packages.get(pluginId);
    }

    /** Loads the APK at apkPath as pluginId; a missing or unreadable APK leaves the plugin unloaded. */
    public synchronized void installPlugin(String pluginId, String apkPath) {
        if (packages.containsKey(pluginId) || !FILE.isExist(apkPath)) {
            return;
        }
        try {
            final AssetManager assets = AssetManager.class.newInstance();
            // addAssetPath is hidden API, so it is called through reflection.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            Resources hostRes = appContext.getResources();
            final Resources resources = new Resources(assets, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
            String dexDir = PluginUtil.getDexCacheParentDirectPath(pluginId);
            final ClassLoader loader = new DexClassLoader(apkPath, dexDir, null, appContext.getClassLoader());
            PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            Context context = new ContextWrapper(appContext) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }

                @Override
                public Resources getResources() {
                    return resources;
                }

                @Override
                public ClassLoader getClassLoader() {
                    return loader;
                }
            };
            packages.put(pluginId, new PluginPackage(info == null ? pluginId : info.packageName, context, new PlatForm(pluginId)));
        } catch (Exception e) {
            LOG.E("PluginHost", "install " + pluginId + ": " + e);
        }
    }

    /** Starts the plugin the intent names (extra.pluginid) in ProxyFragmentActivity. */
    public void startPlugin(Context context, PluginIntent intent) {
        intent.setClass(context, ProxyFragmentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
