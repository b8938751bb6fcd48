package reflect;

import com.torbedor.iReader.app.PATH;

import java.lang.reflect.Field;

/**
 * Field writes by reflection, and the plugin file names derived from the install paths.
 */
public final class ReflectUtils2 {

    private ReflectUtils2() {
    }

    /**
     * Sets the named field, declared on the object's class or one of its superclasses; returns
     * false when there is no such field or it cannot be written.
     */
    public static boolean setField(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    public static String getPluginDir() {
        return PATH.getPluginDir();
    }

    /**
     * The name a native library of a plugin is installed under: the path info goes before the
     * ".so" ending, e.g. "libx.so" with "v2" gives "libx_v2.so".
     */
    public static String getFinalSoName(String soName, String pathInfo) {
        if (soName == null || pathInfo == null || pathInfo.isEmpty()) {
            return soName;
        }
        if (soName.endsWith(".so")) {
            return soName.substring(0, soName.length() - 3) + "_" + pathInfo + ".so";
        }
        return soName + "_" + pathInfo;
    }
}
