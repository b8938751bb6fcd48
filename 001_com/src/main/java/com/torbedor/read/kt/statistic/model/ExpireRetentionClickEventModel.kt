/*
 * Builds the click event for the expired-retention popup. A Boolean tag picks the content label,
 * sure for true and close for false, and the content also carries taskId and the stay type.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//过期留存点击上报
class ExpireRetentionClickEventModel(tag: Boolean, actionId: String, taskId: String) : EventModel() {


    var window_type: String? = null

    var window_name: String? = null

    var window_config_id: String? = null

    var content: String? = null

    override fun isPopWindowEvent() = true
    init {
        eventName = "click_window"
        page_type = "popup_window"
        page_key = "stay_window_activity_stay"
        window_config_id = actionId
        window_type = "stay_window_activity_stay"
        window_name = "stay_window_activity_stay"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        // For example, tag = true with taskId "7" gives ContentParam("sure", 0, "7", "stay").
        content = ContentParam.toJsonStr(ContentParam(if (tag) "sure" else "close", 0, taskId, "stay"))
    }
}
