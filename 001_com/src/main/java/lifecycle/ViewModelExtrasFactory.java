/*
 * Returns the shared empty CreationExtras instance for every argument, null included, because the
 * factory parameter is never read.
 */
package lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelExtrasFactory {
    @NonNull
    public static CreationExtras create(HasDefaultViewModelProviderFactory factory) {
        return CreationExtras.Empty.INSTANCE;
    }
}
