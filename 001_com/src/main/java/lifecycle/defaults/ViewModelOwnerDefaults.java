package lifecycle.defaults;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Utility class for implementations of {@link HasDefaultViewModelProviderFactory}.
 */
public final class ViewModelOwnerDefaults {

    /**
     * Returns the empty {@link CreationExtras}.
     */
    @NonNull
    public static CreationExtras getDefaultViewModelCreationExtras(
            HasDefaultViewModelProviderFactory factory) {
        // Always the shared empty instance, so no extras reach the factory regardless of the
        // factory passed.
        return CreationExtras.Empty.INSTANCE;
    }
}
