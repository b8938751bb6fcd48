package lifecycle.defaults

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

/**
 * Default for factories that can only create view models when [CreationExtras] are passed in.
 */
fun <T : ViewModel> ViewModelProvider.Factory.create(modelClass: Class<T>): ViewModel {
    // Always throws, so a factory relying on this default can only build view models through an
    // override that accepts extras; the message names create(String) although the parameter is a
    // Class.
    throw UnsupportedOperationException(
        "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
    )
}

/**
 * Ignores [extras] and delegates to the single-argument `create`.
 */
fun <T : ViewModel> ViewModelProvider.Factory.create(modelClass: Class<T>, extras: CreationExtras): ViewModel = create(modelClass)

/**
 * Builds a [ViewModelProvider.Factory] from [ViewModelInitializer]s for each [ViewModel] class you want to create.
 *
 * @param initializers [ViewModelInitializer]s to be applied to this factory.
 */
fun viewModelFactory(
    vararg initializers: ViewModelInitializer<*>
): ViewModelProvider.Factory = ViewModelProvider.Factory.from(*initializers)
