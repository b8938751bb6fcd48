package util;

import com.torbedor.iReader.app.APP;

/** Resources looked up by name, for the pages that name them rather than use R. */
public class ResourceUtil {
    public static int getIdentifier(String name, String type) {
        return APP.getResources().getIdentifier(name, type, APP.getPackageName());
    }

    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? name : APP.getString(id);
    }
}
