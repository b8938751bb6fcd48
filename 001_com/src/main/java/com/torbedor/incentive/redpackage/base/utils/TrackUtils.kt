/*
 * Forwards an event name and optional JSON parameters to a listener's trackEvent extension.
 */
package com.torbedor.incentive.redpackage.base.utils

import org.json.JSONObject

import track.TrackEventListener
import track.trackEvent

object TrackUtils {
    fun track(iTrackable: TrackEventListener, event: String, params: JSONObject?) {
        iTrackable.trackEvent(event, params)
    }
}
