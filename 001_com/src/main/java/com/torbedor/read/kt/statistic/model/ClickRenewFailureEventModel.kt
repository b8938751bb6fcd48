/*
 * Builds a click_window event for the renewFailure popup. Its window name, type and config id are
 * all fixed to "renewFailure", and the clicked button's text and id go into content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickRenewFailureEventModel constructor(
    contentStr: String,
    contentId: String,
) : EventModel() {
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null
    var content: String? = null

    init {
        eventName = "click_window"
        page_type = "popup_window"
        window_name = "renewFailure"
        window_type = "renewFailure"
        window_config_id = "renewFailure"
        event_time = ActivityChecker.now().toString()
        // This is a fresh timestamp rather than a key shared with another model, so this click is
        // tied to no earlier arrive key.
        this.page_arrive_key = System.currentTimeMillis().toString()
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentId, "button"))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
