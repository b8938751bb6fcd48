package common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches plugin classes loaded by name for fragments, so each fragment does not go through the
 * class loader again; cleared when plugin resources are reset.
 */
public class ChannelFragmentHolder {

    private static final ConcurrentHashMap<String, Class> sClasses = new ConcurrentHashMap<>();

    public static Class getCachedClass(String className) {
        return className == null ? null : sClasses.get(className);
    }

    public static void putCachedClass(String className, Class clazz) {
        if (className != null && clazz != null) {
            sClasses.put(className, clazz);
        }
    }

    public static void clear() {
        sClasses.clear();
    }
}
