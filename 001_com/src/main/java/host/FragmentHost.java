package host;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.Plug.Fragment.FragmentPlugin;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;

/**
 * Runs the main class of the plugin a ProxyFragmentActivity was started for: the class named by
 * the plugin's manifest (mainClass), loaded from the plugin package and attached to the activity.
 */
public class FragmentHost {

    public final FragmentActivity activity;
    public FragmentPlugin currentFragment;

    public FragmentHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentPlugin getCurrentFragment() {
        return currentFragment;
    }

    public void handleIntent(Intent intent) {
        String pluginId = intent.getStringExtra("extra.pluginid");
        PluginPackage pkg = PluginHost.getInstance(activity).getPluginPackage(pluginId);
        Plug_Manifest manifest = PluginManager.getInstalledPlugin() == null ? null : PluginManager.getInstalledPlugin().get(pluginId);
        if (pkg == null || manifest == null || manifest.mainClass == null || manifest.mainClass.isEmpty()) {
            activity.finish();
            return;
        }
        try {
            Class<?> clazz = pkg.mContext.getClassLoader().loadClass(manifest.mainClass);
            currentFragment = (FragmentPlugin) clazz.newInstance();
            currentFragment.attach(activity, pkg);
        } catch (Exception e) {
            LOG.E("FragmentHost", "start " + pluginId + ": " + e);
            activity.finish();
        }
    }
}
