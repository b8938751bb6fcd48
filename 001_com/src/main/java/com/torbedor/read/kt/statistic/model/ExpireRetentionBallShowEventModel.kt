/*
 * Builds the exposure event for the expired-retention ball popup, using the same fixed names as
 * the ball click event. It is named popup_window, flagged as a popup event, and its page stays at
 * the base none.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//过期留存球球曝光上报
class ExpireRetentionBallShowEventModel(tag: String, actionId: String, taskId: String) : EventModel() {

    var window_type: String? = null

    var window_name: String? = null

    var window_config_id: String? = null

    var content: String? = null

    init {
        eventName = "popup_window"
        page_type = "popup_window"
        page_key = "stay_window_activity_stay_ball"
        window_config_id = actionId
        window_type = "stay_window_activity_stay_ball"
        window_name = "stay_window_activity_stay_ball"
        // The timestamp is taken once, when the object is built.
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(tag, 0, taskId, "stay_ball"))
    }
    override fun isPopWindowEvent() = true
    }
