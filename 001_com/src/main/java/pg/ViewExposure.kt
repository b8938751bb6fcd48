package pg

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Exposure events bound to views: a view carries an event name and its properties, and the event
 * is reported through [EventTracker.trackEventJson] once, the first time at least half of the view
 * is on screen. Binding again (a recycled list item) arms it again.
 */
object ViewExposure {
    private class Exposure(view: View) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        private val viewRef = WeakReference(view)
        var event: String? = null
        var properties = JSONObject()
        var reported = false
        private val rect = Rect()

        override fun onPreDraw(): Boolean {
            val view = viewRef.get() ?: return true
            if (!reported && event != null && view.isShown && view.getGlobalVisibleRect(rect) &&
                rect.width() * 2 >= view.width && rect.height() * 2 >= view.height) {
                reported = true
                EventTracker.trackEventJson(event, JSONObject(properties.toString()))
            }
            return true
        }

        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnPreDrawListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnPreDrawListener(this)
        }
    }

    private val exposures = WeakHashMap<View, Exposure>()

    private fun of(view: View): Exposure = exposures.getOrPut(view) {
        Exposure(view).also {
            view.addOnAttachStateChangeListener(it)
            if (view.isAttachedToWindow) it.onViewAttachedToWindow(view)
        }
    }

    @JvmStatic
    fun bindExposeEvent(view: View, event: String) {
        val exposure = of(view)
        exposure.event = event
        exposure.properties = JSONObject()
        exposure.reported = false
    }

    /** Properties as key, value, key, value ... */
    @JvmStatic
    fun bindExposeParams(view: View, vararg keyValues: Any?) {
        val properties = of(view).properties
        var i = 0
        while (i + 1 < keyValues.size) {
            properties.put(keyValues[i].toString(), keyValues[i + 1]?.toString() ?: "")
            i += 2
        }
    }

    @JvmStatic
    fun bindExposeProperties(view: View, properties: JSONObject) {
        val target = of(view).properties
        properties.keys().forEach { target.put(it, properties.opt(it)) }
    }

    /** Forgets the view's event, so it reports nothing until bound again. */
    @JvmStatic
    fun reset(view: View) {
        exposures[view]?.let { it.event = null; it.reported = false }
    }
}
