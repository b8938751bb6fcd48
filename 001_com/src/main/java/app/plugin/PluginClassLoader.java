package app.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-fix loader put between the app's class loader and its parent: classes of the hot-fix
 * plugins it holds are found before the app's own.
 */
public class PluginClassLoader extends ClassLoader {

    private final String dexCacheDir;
    private final List<DexCachePathBuilder> paths = new ArrayList<>();
    private ClassLoader baseClassLoader;

    public PluginClassLoader(String apkPath, String dexCacheDir, String libraryPath, ArrayList<String> pathInfos, ClassLoader parent) {
        super(parent);
        this.dexCacheDir = dexCacheDir;
        addPluginPath(apkPath, libraryPath, pathInfos == null || pathInfos.isEmpty() ? "" : pathInfos.get(0));
    }

    /**
     * One more hot-fix apk; pathInfo names its installed copy.
     */
    public synchronized void addPluginPath(String apkPath, String libraryPath, String pathInfo) {
        paths.add(new DexCachePathBuilder(pathInfo, apkPath, dexCacheDir, libraryPath, null, getParent()));
    }

    /**
     * The app's own class loader, whose parent this loader became.
     */
    public void setBaseClassLoader(ClassLoader base) {
        baseClassLoader = base;
    }

    public ClassLoader getBaseClassLoader() {
        return baseClassLoader;
    }

    @Override
    protected synchronized Class<?> findClass(String name) throws ClassNotFoundException {
        for (DexCachePathBuilder path : paths) {
            try {
                return path.loadPluginClass(name);
            } catch (ClassNotFoundException e) {
                // not in this apk
            }
        }
        throw new ClassNotFoundException(name);
    }
}
