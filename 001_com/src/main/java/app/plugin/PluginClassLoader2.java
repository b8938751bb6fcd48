/*
 * Class loader that first delegates to its parent and then searches a list of per-plugin loaders,
 * each a DexCachePathBuilder, in insertion order. Plugins are kept in a compact array whose first
 * pluginCount slots are filled. The array starts at 20 slots and grows by 6 when full, and removal
 * shifts later entries down so the order holds. The overridden loadClass never consults this
 * loader's own path, which is empty anyway.
 */
package app.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginUtil;

import dalvik.system.PathClassLoader;

public class PluginClassLoader2 extends PathClassLoader {
    public static final int INITIAL_CAPACITY = 20;
    public static final int GROWTH_STEP = 6;
    public int pluginCount=0;
    public DexCachePathBuilder[] plugins = null;

    public PluginClassLoader2(ClassLoader parent) {
        // With an empty dex path, every class comes from the parent or from a registered plugin.
        super("", parent);
    }

    /**
     * Wraps the paths in a new DexCachePathBuilder that uses the dex cache directory for appId and
     * this loader's parent, then appends it. Duplicate appIds are not checked.
     */
    public void addPlugin(String appId,String dexPath,String libraryPath,String androidLibraryDir) {
        if(plugins==null){

            plugins = new DexCachePathBuilder[INITIAL_CAPACITY];

        }else{

            int n = plugins.length;
            if (pluginCount == n) {
                DexCachePathBuilder[] ac = new DexCachePathBuilder[n + GROWTH_STEP];
                System.arraycopy(plugins, 0, ac, 0, n);
                plugins = ac;
            }

        }

        String dexCacheDir = PluginUtil.getDexCacheParentDirectPath(appId);

        DexCachePathBuilder plugin = new DexCachePathBuilder(appId, dexPath, dexCacheDir,libraryPath, androidLibraryDir,getParent());
        plugins[pluginCount++] = plugin;
    }

    /**
     * Uses the same growth rule as addPlugin, for a plugin loader that is already built.
     */
    public void appendPlugin(DexCachePathBuilder plugin){
        if(plugins==null){
            plugins = new DexCachePathBuilder[INITIAL_CAPACITY];
        }else{
            int n = plugins.length;
            if (pluginCount == n) {
                DexCachePathBuilder[] ac = new DexCachePathBuilder[n + GROWTH_STEP];
                System.arraycopy(plugins, 0, ac, 0, n);
                plugins = ac;
            }

        }

        plugins[pluginCount++] = plugin;
    }

    /**
     * Scans the whole array from the end, skipping null slots, so with duplicate ids the most
     * recently added match wins.
     */
    public DexCachePathBuilder findPlugin(String appId) {
        if (plugins != null) {
            for (int i = plugins.length - 1; i >= 0; i--) {
                if(i<plugins.length){
                    DexCachePathBuilder plugin = plugins[i];
                    if (plugin != null && appId.equals(plugin.getAppId())) {
                        return plugins[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first entry with the given id, shifting the tail left by one and clearing
     * the freed last slot. E.g. with count 3 and a match at 0, slots 1 and 2 move to 0 and 1, and
     * slot 2 becomes null.
     */
    public void removePlugin(String appId){
        if (plugins == null || TextUtils.isEmpty(appId)) {
            return;
        }
        for (int i = 0; i < pluginCount; i++) {
            DexCachePathBuilder ich = plugins[i];
            if (appId.equals(ich.getAppId())) {
                if (i != pluginCount - 1){
                    System.arraycopy(plugins, i + 1, plugins, i, pluginCount - 1 - i);
                }
                plugins[--pluginCount] = null;
                return;

            }
        }
    }

    /**
     * Before application onCreate has run, R classes from the app's own package prefixes are
     * refused outright. Otherwise the parent is tried first. Classes the parent lacks under
     * android.webkit, android.widget or android.app are refused rather than sought in plugins, and
     * all other classes are tried in each plugin in turn, the first hit winning.
     */
    @Override
    public Class<?> loadClass(String className, boolean mustResolve) throws ClassNotFoundException {

if(!APP.mCalledOnCreate&&className.endsWith(".R")){
    if(className.startsWith("com.torbedor")|| className.startsWith("com.vellelor")){
        throw new ClassNotFoundException(className + " in loader "  );
    }
}
        Class clazz = null;
        try{
            clazz = getParent().loadClass(className);
        }catch (ClassNotFoundException e){

        }
        if (clazz != null) {
            return clazz;
        }
        if(className.startsWith("android.webkit.")
                ||className.startsWith("android.widget.")
                ||className.startsWith("android.app.")){
            throw new ClassNotFoundException(className + " in loader "  );
        }

        if (plugins != null) {

            for (int i = 0; i < pluginCount; i++) {
                DexCachePathBuilder plugin = plugins[i];
                if (plugin != null) {
                    try {
                        clazz = plugin.loadPluginClass(className);
                    } catch (ClassNotFoundException e) {
                    }
                    if (clazz != null) {
                        return clazz;
                    }
                }
            }
        }
        throw new ClassNotFoundException(className + " in loader "  + this);
    }

    /**
     * Lists the count followed by each non-null plugin's own description, one per line.
     */
    public String toString() {

        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("IreaderClassLoader length:");
        localStringBuilder.append(this.pluginCount);
        localStringBuilder.append(";");

        for (int i = 0; i < pluginCount; i++) {
            DexCachePathBuilder plugin = plugins[i];
            if (plugin != null) {
                localStringBuilder.append(plugin.toString());
                localStringBuilder.append("\r\n");
            }
        }

        return localStringBuilder.toString();
    }

    public int getPluginCount() {
        return this.pluginCount;
    }

    public DexCachePathBuilder[] getPlugins() {
        return this.plugins;
    }
}
