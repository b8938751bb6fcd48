package lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleOwnerAccessor {
    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner owner) {
        // Delegates to getLifecycle on the owner and returns its result.
        return owner.getLifecycle();
    }
}
