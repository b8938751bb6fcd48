/*
 * Records reported crashes while enabled. Each report marks its tag as handled. When statistics
 * are on, it records and uploads the throwable, then hands it to postToMain. Because enabled
 * starts false, nothing is recorded until enable() is called.
 */
package crash

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import config.StatisticConfig
import java.util.Collections
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic
import statistic.CrashRecorder
import statistic.StatisticUploader

object CrashGuard {
    @VisibleForTesting
    @JvmStatic
    fun disable() {
        CrashGuard.enabled = false
    }

    @JvmStatic
    fun clearHandled() {
        CrashGuard.handled.clear()
    }

    @JvmStatic
    fun reset() {
        clearHandled()
    }

    @JvmStatic
    fun enable() {
        CrashGuard.enabled = true
    }

    @JvmStatic
    fun reportCrash(e: Throwable?, tag: Any) {
        // While disabled, the tag is not marked as handled either, so isHandled stays false for
        // it.
        if (!CrashGuard.enabled) return

        CrashGuard.handled.add(tag)
        if (StatisticConfig.isEnabled()) {
            CrashRecorder.record(e)
            StatisticUploader.create(e, StatisticUploader.Type.CrashShield).upload()
        }

        CrashGuard.postToMain(e)
    }

    @JvmStatic
    fun isHandled(tag: Any) = CrashGuard.handled.contains(tag)

    @VisibleForTesting
    @JvmStatic
    fun postToMain(cause: Throwable?) {
        if (CrashGuard.shouldPostToMain()) {
            // rethrows the crash on the main thread unless this runnable was already reported
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // The runnable passes itself as the tag, so a later run after it has reported
                    // returns early.
                    if (CrashGuard.isHandled(this)) {
                        return
                    }
                    try {
                        // Throwing and catching at once gives the wrapper a main-thread stack
                        // trace, and the exception never reaches the looper.
                        throw RuntimeException(cause)
                    } catch (e: Throwable) {
                        CrashGuard.reportCrash(e, this)
                    }
                }
            })
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun shouldPostToMain() = false

    @JvmStatic
    fun observe(o: Any?) {
        // intentionally does nothing
    }

    @JvmField
    var enabled = false

    // tags that were already reported; weak so they can still be collected
    @JvmField
    val handled: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
}
