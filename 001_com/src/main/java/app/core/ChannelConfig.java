package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * Small numbered config slots kept as files in the backup folder, beside the prefs, so that they
 * outlast a clearing of the prefs (slot 1: the login data).
 */
public class ChannelConfig {
    public static boolean enabled = true;

    static String path(int slot) {
        return PATH.getBackupDir() + "channel_" + slot + ".cfg";
    }

    public static boolean contains(int slot) {
        return FILE.isExist(path(slot));
    }

    public static String get(int slot) {
        return contains(slot) ? FILE.read(path(slot)) : "";
    }

    public static void save(int slot, String value) {
        FILE.writeStringToFile(value == null ? "" : value, path(slot));
    }

    public static void remove(int slot) {
        FILE.delete(path(slot));
    }
}
