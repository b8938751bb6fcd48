/*
 * Records the answer given on the encouraging stay popup: tag true is logged as "sure" and false
 * as "close". The action id becomes the window config id and the task id becomes content_id, under
 * a constant page key, window type and name.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class RewardedActionClickEventModel(tag: Boolean, actionId: String, taskId: String) : EventModel() {

    var window_config_id : String? = null
    var window_type : String? = null
    var window_name : String? = null
    var content : String? = null

    init {

        eventName = "click_window"

        page_type = "popup_window"
        page_key = "stay_window_activity_encourage"
        // Both ids are non-null parameters here, so unlike the show model no "none" fallback is
        // applied.
        window_config_id = actionId
        window_type = "stay_window_activity_encourage"
        window_name = "stay_window_activity_encourage"
        event_time = ActivityChecker.currentTime().toString()
        // Shares EnterReadPage's arrival key with the show model for the same popup.
        page_arrive_key = EnterReadPage.s_page_arrive_key

        content = ContentParam.toJsonStr(
            ContentParam(
                content_number = 0,
                content_id = taskId,
                content_type = "encourage",
                content = if (tag) "sure" else "close"
            )
        )
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
