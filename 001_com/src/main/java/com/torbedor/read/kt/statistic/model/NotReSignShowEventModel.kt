/*
 * Builds the show event for the same re-sign pop-up. It uses the same window names, page key and
 * welfare-page arrive key as the click event but carries no content, and isPopWindowEvent marks it
 * as a pop-up.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class NotReSignShowEventModel : EventModel() {

    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    init {
        eventName = "popup_window"
        window_name = "do_resign"
        window_type = "do_resign"
        window_config_id = "do_resign"
        page_type = "popup_window"
        page_key = "do_resign"
        event_time = "" + ActivityChecker.currentTime()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
