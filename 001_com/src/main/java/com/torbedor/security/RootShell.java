package com.torbedor.security;

import java.io.File;

/** Root checks: an su binary in the usual places, and whether one is on the PATH to run. */
public class RootShell {
    public static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
            "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    public static boolean isRooted() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRootShell() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            File su = new File(dir, "su");
            if (su.exists() && su.canExecute()) {
                return true;
            }
        }
        return false;
    }
}
