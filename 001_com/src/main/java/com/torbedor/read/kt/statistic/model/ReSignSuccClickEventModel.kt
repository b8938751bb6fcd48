/*
 * Click event for the re-sign success popup. Window and page identifiers are fixed, and the
 * welfare home arrive key is captured at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReSignSuccClickEventModel(
    contentStr: String
) : EventModel() {
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null
    var content: String? = null

    override fun isPopWindowEvent(): Boolean {
        return true
    }

    init {
        eventName = "click_window"

        window_name = "resign_success"
        window_type = "resign_success"
        window_config_id = "resign_success"

        page_type = "popup_window"
        page_key = "resign_success"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key

        // 弹窗按钮点击
        content = ContentParam.toJsonStr(
            ContentParam(
                contentStr,
                0,
                contentStr,
                contentStr
            )
        )
    }
}
