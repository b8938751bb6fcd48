/*
 * Wraps a Context but fixes two answers at construction. getResources returns the application
 * context's Resources and getClassLoader returns the base's class loader. Both are captured once
 * in fields rather than asked of the base on each call.
 */
package i8;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class AppContextWrapper extends ContextWrapper {
    public Resources resources = null;
    public ClassLoader classLoader = null;

    public AppContextWrapper(Context base) {
        super(base);
        resources = base.getApplicationContext().getResources();
        classLoader = base.getClassLoader();
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

}
