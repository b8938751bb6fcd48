package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Ids of the platform's own (android) resources, looked up by name; 0 when the platform lacks one.
 */
public class ResourceHelper {

    /** The ids come from the platform's resources, so the context is not needed to look them up. */
    public ResourceHelper(Context context) {
    }

    private static int getInternalResId(String name, String type) {
        return Resources.getSystem().getIdentifier(name, type, "android");
    }

    public static int getInternalLayoutResId(String name) {
        return getInternalResId(name, "layout");
    }

    public static int getInternalIdResId(String name) {
        return getInternalResId(name, "id");
    }

    public static int getInternalStyleResId(String name) {
        return getInternalResId(name, "style");
    }

    public static int getInternalIntegerResId(String name) {
        return getInternalResId(name, "integer");
    }
}
