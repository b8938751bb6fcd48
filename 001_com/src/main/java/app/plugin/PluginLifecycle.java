/*
 * Callbacks a plugin implements, from attaching an entry class to being destroyed.
 */
package app.plugin;

public interface PluginLifecycle {

    void onAttach(Class<?> entry);

    void onPrepare();

    void onLoad();

    void onRelease();

    void onDetach();

    void onDestroy();

}
