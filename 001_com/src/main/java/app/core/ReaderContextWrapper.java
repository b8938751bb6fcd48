/*
 * Context wrapper that answers getResources with the application context's Resources and
 * getClassLoader with the base context's class loader, both taken once at construction. It also
 * holds static helpers that forward application creation (plus launch tracking) and base-context
 * attachment to APP, and a reflection helper that sets a named field.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;

import app.util5.AppLaunchTracker;

import com.torbedor.iReader.app.APP;

import java.lang.reflect.Field;

public class ReaderContextWrapper extends ContextWrapper {
    public Resources resources = null;
    public ClassLoader classLoader = null;

    public ReaderContextWrapper(Context base) {
        super(base);
        resources = base.getApplicationContext().getResources();
        classLoader = base.getClassLoader();
    }

    @Override
    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    @Override
    public Resources getResources() {
        return this.resources;
    }

    public static void notifyApplicationCreated(Application application) {
        APP.onApplicationCreated(application);
        AppLaunchTracker.getInstance().registerLifecycle(application);
    }

    /**
     * Walks from the object's class up through every superclass and sets each declared field with
     * that name, not only the first; classes without it throw NoSuchFieldException, which is
     * ignored along with access failures.
     */
    public static void setFieldValue(Object targetObject, String name, Object value) {
        if (targetObject == null || TextUtils.isEmpty(name)) {
            return;
        }
        for (Class klass = targetObject.getClass(); klass != null; klass = klass.getSuperclass()) {
            try {
                Field field = klass.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(targetObject, value);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    public static void notifyAttachBaseContext(Application application) {
        APP.onApplicationAttachBaseContext(application);
    }
}
