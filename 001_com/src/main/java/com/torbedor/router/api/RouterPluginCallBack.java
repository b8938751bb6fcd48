package com.torbedor.router.api;

/**
 * What the router asks of the app about plugins: the class loader of a plugin by name, and a note
 * of each page a plugin route was saved under.
 */
public interface RouterPluginCallBack {

    ClassLoader fetchClassLoaderByName(String plugin);

    void onSavePluginPage(String page, String target);
}
