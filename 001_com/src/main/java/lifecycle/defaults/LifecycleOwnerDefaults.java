/*
 * Returns the owner's own getLifecycle result unchanged, for use by LifecycleRegistryOwner
 * implementations.
 */
package lifecycle.defaults;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

/**
 * Utility class for implementations of {@link LifecycleRegistryOwner}.
 */
public final class LifecycleOwnerDefaults {
    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner owner) {
        return owner.getLifecycle();
    }
}
