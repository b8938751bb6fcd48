/*
 * Records the renew-failure pop-up, with every window field set to the same fixed name. It makes a
 * fresh arrive key from the clock on each construction, so instances built in different
 * milliseconds get different keys.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRenewFailureEventModel : EventModel() {
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    init {
        this.eventName = "popup_window"
        this.page_type = "popup_window"
        this.window_name = "renewFailure"
        this.window_type = "renewFailure"
        this.window_config_id = "renewFailure"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = "" + System.currentTimeMillis()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
