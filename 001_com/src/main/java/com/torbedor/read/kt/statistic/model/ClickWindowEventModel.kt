package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickWindowEventModel : EventModel() {

    init {
        eventName = "click_window"
        page_type = "popup_window"
        event_time = ActivityChecker.instance.currentTime().toString()
        pointId = "969"
    }

    var window_name: String = ""
    var window_type: String = ""
    var window_config_id: String = ""
    var content: String = ""
    /**
     * Returns false only when content is non-blank and contains the pair "content":"close", which
     * is what toJsonStr writes for CONTENT_CLOSE, so a close tap reports false.
     */
    override fun isPageShowEvent(): Boolean {
        return (content.isBlank()) || (!content.contains("\"content\":\"close\""))
    }
}
