/*
 * Returns a new, empty Android ResourcesLoader on every call.
 */
package resources;

import android.content.res.loader.ResourcesLoader;

public final class ResourcesLoaderFactory {

    public static ResourcesLoader create() {
        return new ResourcesLoader();
    }
}
