package app.plugin;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The app's resources over an asset manager that also holds the loaded plugins' apks.
 */
public class PluginResources extends Resources {

    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        // Drawables load their classes through the app's loader, as in the resources these replace (this
        // constructor would give the system loader, which on the JVM holds other copies of the framework).
        com.torbedor.iReader.tools.Util.setField(this, "mClassLoader", PluginResources.class.getClassLoader());
    }
}
