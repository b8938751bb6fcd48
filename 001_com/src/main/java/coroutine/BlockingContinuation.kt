package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Continuation that lets a plain thread block until a coroutine completes.
 */
class BlockingContinuation : Continuation<Unit> {
    /**
     * Stays null until resumeWith runs; await treats null as "not finished yet". Written and read
     * only under the monitor of this object.
     */
    var result: Result<Unit>? = null

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Unit>) {
        synchronized(this) {
            this.result = result
            (this as Object).notifyAll()
        }
    }

    // Waits until resumeWith has been called, then rethrows a failure if there was one.
    fun await() {
        synchronized(this) {
            // Loops rather than waiting once so a spurious wakeup just rechecks result and waits
            // again.
            while (true) {
                val result = this.result
                if (result == null) {
                    (this as Object).wait()
                } else {
                    // Throws the failure the coroutine ended with; a success falls through and
                    // returns.
                    result.getOrThrow()
                    return
                }
            }
        }
    }
}
