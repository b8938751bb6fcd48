package com.torbedor.iReader.plugin.fragment;

import android.content.Intent;

/**
 * An intent for a fragment plugin (PluginFactory.openPluginIntent): host.PluginHost points it at
 * ProxyFragmentActivity, which reads the plugin id from extra.pluginid.
 */
public class PluginIntent extends Intent {
}
