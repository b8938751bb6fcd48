/*
 * Builds the click event for the expired-retention ball popup. Every window and page field gets
 * one fixed name, actionId becomes the window config id, and tag and taskId go into the JSON
 * content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//过期留存球球点击上报
class ExpireRetentionBallClickEventModel(tag: String, actionId: String, taskId: String) : EventModel() {

    var window_type: String? = null

    var window_name: String? = null

    var window_config_id: String? = null

    var content: String? = null
    /**
     * Reported as a page-show event; the popup flag keeps the base value of false.
     */
    override fun isPageShowEvent() = true
    init {
        eventName = "click_window"
        page_type = "popup_window"
        page_key = "stay_window_activity_stay_ball"
        window_config_id = actionId
        window_type = "stay_window_activity_stay_ball"
        window_name = "stay_window_activity_stay_ball"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        page = "stay_window_activity_stay_ball"
        content = ContentParam.toJsonStr(ContentParam(tag, 0, taskId, "stay_ball"))
    }
}
