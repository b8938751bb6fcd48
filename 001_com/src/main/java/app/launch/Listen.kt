package app.launch

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun dipToPixel(input: Int): Int = Util.dipToPixel(APP.getAppContext(), input)

fun Int.toPixel(): Int = dipToPixel(this)

// Runs the block on the main dispatcher; any failure shows a network error toast and is passed to onError.
fun launchSafely(
    scope: CoroutineScope? = null, onError: ((error: Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit,
) {
    (scope ?: CoroutineScope(Dispatchers.Main)).launch(Dispatchers.Main) {
        try {
            // The block runs on the launched coroutine's scope, so its child coroutines are tied
            // to this launch.
            block.invoke(this)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // Every failure type gets the same network error toast, including ones not caused by
            // the network.
            APP.showToast(R.string.net_error_toast)
            onError?.invoke(error)
        }
    }
}
