package plugin;

import android.content.Context;
import android.content.ContextWrapper;

/** The context a plugin is given: the host's context, marked with the plugin's name. */
public class PluginContext extends ContextWrapper {
    private String mPluginName;

    public PluginContext(Context base) {
        super(base);
    }

    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    public String getPluginName() {
        return mPluginName;
    }
}
