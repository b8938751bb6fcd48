package app.plugin;

import dalvik.system.DexClassLoader;

/**
 * One plugin's code: its dex (optimised into dexCacheDir on first use) and native libraries, loaded
 * only from the plugin itself (the caller asks the parent first).
 */
public class DexCachePathBuilder {

    private final String appId;
    private final String dexPath;
    private final String dexCacheDir;
    private final String libraryPath;
    private final ClassLoader parent;
    private OwnDexClassLoader loader;

    public DexCachePathBuilder(String appId, String dexPath, String dexCacheDir, String libraryPath,
                               String androidLibraryDir, ClassLoader parent) {
        this.appId = appId;
        this.dexPath = dexPath;
        this.dexCacheDir = dexCacheDir;
        this.libraryPath = androidLibraryDir == null ? libraryPath
                : libraryPath == null ? androidLibraryDir : libraryPath + ":" + androidLibraryDir;
        this.parent = parent;
    }

    /**
     * Where the optimised form of a dex file goes in outputDir.
     */
    public static String build(String dexPath, String outputDir) {
        return com.torbedor.iReader.plugin.PluginClassLoader.generateOutputName(dexPath, outputDir);
    }

    public String getAppId() {
        return appId;
    }

    public String getPluginId() {
        return appId;
    }

    /**
     * Opens (and optimises) the plugin's dex now rather than at its first class.
     */
    public synchronized void preloadDex() {
        if (loader == null) {
            loader = new OwnDexClassLoader(dexPath, dexCacheDir, libraryPath, parent);
        }
    }

    public Class<?> loadPluginClass(String className) throws ClassNotFoundException {
        preloadDex();
        return loader.findOwnClass(className);
    }

    @Override
    public String toString() {
        return appId + ":" + dexPath;
    }

    private static final class OwnDexClassLoader extends DexClassLoader {
        OwnDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }

        Class<?> findOwnClass(String name) throws ClassNotFoundException {
            Class<?> c = findLoadedClass(name);
            return c != null ? c : findClass(name);
        }
    }
}
