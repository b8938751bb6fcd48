/*
 * Show event for the re-sign success popup. It uses the same fixed window and page identifiers as
 * the click event but is named popup_window and has no content. isPopWindowEvent reports true.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReSignSuccShowEventModel(
) : EventModel() {
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    override fun isPopWindowEvent(): Boolean {
        return true
    }

    init {

        eventName = "popup_window"

        window_name = "resign_success"
        window_type = "resign_success"
        window_config_id = "resign_success"

        page_type = "popup_window"
        page_key = "resign_success"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }
}
