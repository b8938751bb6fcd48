/*
 * Builds the click event for the re-sign pop-up, flagged as a pop-up event through
 * isPopWindowEvent. The window fields share one fixed name, and the arrive key comes from the
 * welfare page.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class NotReSignClickEventModel(contentStr: String) : EventModel() {

    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null
    var content:String? = null

    init {
        eventName = "click_window"
        window_name = "do_resign"
        window_type = "do_resign"
        window_config_id = "do_resign"
        page_type = "popup_window"
        page_key = "do_resign"
        event_time = "" + ActivityChecker.currentTime()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // contentStr fills content, content_id and content_type alike, with position 0, so "close"
        // yields "close" in all three.
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentStr, contentStr))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
