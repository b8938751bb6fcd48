package plugin;

import java.util.HashSet;
import java.util.Set;

/** Names of the packages found installed during this run (a found package is not looked up again). */
public final class InstalledPackageCache {
    private static final Set<String> sPackages = new HashSet<>();

    private InstalledPackageCache() {
    }

    public static synchronized void add(String packageName) {
        sPackages.add(packageName);
    }

    public static synchronized void remove(String packageName) {
        sPackages.remove(packageName);
    }

    public static synchronized boolean contains(String packageName) {
        return sPackages.contains(packageName);
    }
}
