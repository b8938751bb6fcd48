package track

import org.json.JSONObject

/**
 * Sends tracking events up the tracking tree: from the node that raised it, each node in turn
 * (its parent next) may add parameters, until one handles it.
 */
object H5EventDispatcher {

    /**
     * Whether some node handled the event.
     */
    @JvmStatic
    fun dispatch(from: TrackEventListener, eventName: String, data: JSONObject?): Boolean {
        var node: TrackEventListener? = from
        while (node != null) {
            if (node.onTrackEvent(from, eventName, data)) {
                return true
            }
            node = (node as? TrackParentNode)?.getParentNode()
        }
        return false
    }

    /**
     * An event of the page itself; fromH5 tells whether the web page raised it.
     */
    @JvmStatic
    @JvmOverloads
    fun sendEvent(node: TrackEventListener, eventName: String, data: JSONObject? = null, fromH5: Boolean = true): Boolean {
        val json = data ?: JSONObject()
        json.put("from_h5", fromH5)
        return dispatch(node, eventName, json)
    }

    /**
     * Puts value under key unless data already has one there (what the page set stays).
     */
    @JvmStatic
    fun putParam(data: JSONObject, key: String, value: Any?) {
        if (value != null && !data.has(key)) {
            data.put(key, value)
        }
    }

    /**
     * Puts value under key, replacing what was there.
     */
    @JvmStatic
    fun putValue(data: JSONObject, key: String, value: Any?) {
        data.put(key, value ?: JSONObject.NULL)
    }
}
