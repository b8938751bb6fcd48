package track

import android.app.Activity
import android.view.View
import org.json.JSONObject

/**
 * A node that hears tracking events: it may add parameters to data; true means it handled the
 * event, so it goes no further up.
 */
interface TrackEventListener {
    fun onTrackEvent(trackable: TrackEventListener, eventName: String, data: JSONObject?): Boolean
}

/**
 * A node with a parent in the tracking tree (a bridge under its page, a page under its screen).
 */
interface TrackParentNode : TrackEventListener {
    fun getParentNode(): TrackParentNode?
}

/**
 * A page that names itself in tracking events.
 */
interface TrackInfo {
    fun getActivity(): Activity
    fun getPageName(): String?
    fun getPageId(): String?
}

/**
 * The tracking node of a screen's view.
 */
interface TrackView : TrackParentNode {
    val view: View
}

/**
 * The node of a page's root view: events go to onEvent (the page's own onTrackEvent); it has no
 * parent, the page is the top.
 */
class ViewTrackImpl(
    private val owner: TrackEventListener,
    override val view: View,
    private val onEvent: (TrackEventListener, String, JSONObject?) -> Boolean
) : TrackView {

    override fun getParentNode(): TrackParentNode? = null

    override fun onTrackEvent(trackable: TrackEventListener, eventName: String, data: JSONObject?): Boolean {
        return onEvent(trackable, eventName, data)
    }

    override fun toString(): String = "ViewTrackImpl(" + owner.javaClass.simpleName + ")"
}

/**
 * Reports an event: its parameters are first completed by the nodes above (see H5EventDispatcher),
 * then it goes to the stats.
 */
fun TrackEventListener.trackEvent(event: String, params: JSONObject?) {
    val data = params ?: JSONObject()
    H5EventDispatcher.dispatch(this, event, data)
    app.stat.SensorsAnalytics.track(event, data)
}
