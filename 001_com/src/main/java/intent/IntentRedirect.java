/*
 * Rewrites the target class of an explicit intent using the app's manifest meta-data, where a
 * meta-data key equal to the original class name holds the replacement class name. Each lookup
 * result is kept in a shared concurrent map, misses included, so later calls for the same class
 * name do not query the package manager again. Any exception is logged, and the same intent object
 * is returned either way.
 */
package intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用metadata重定向intent组件
 */
public class IntentRedirect {

    /**
     * Keys are original component class names and values are the target class names; a name with
     * no meta-data entry maps to itself.
     */
    public static ConcurrentHashMap<String, String> redirectCache = new ConcurrentHashMap<>();

    public static Intent redirectComponent(Context ctx, Intent intent) {

        try {
            ComponentName component = intent.getComponent();
            if (component != null) {

                String originalName = component.getClassName();
                if (originalName != null) {
                    String redirectName = redirectCache.get(originalName);

                    // Only a cache miss reads the meta-data bundle, which holds every meta-data
                    // entry of the application.
                    if (redirectName == null) {
                        ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx
                                .getPackageName(), PackageManager.GET_META_DATA);
                        redirectName = info.metaData.getString(intent.getComponent().getClassName());

                        if (redirectName == null) {
                            // Falling back to the original name means the miss is cached too, and
                            // the equality check below then leaves the component untouched.
                            redirectName = originalName;
                        }
                    }

                    redirectCache.put(originalName, redirectName);
                    if (!redirectName.equals(originalName)) {
                        // The new component is built from ctx, so the redirected class is resolved
                        // in ctx's own package.
                        intent.setComponent(new ComponentName(ctx, redirectName));
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // The intent passed in is changed in place and returned, so callers may use either
        // reference.
        return intent;
    }
}
