/*
 * Records the display of the encouraging stay popup whose clicks RewardedActionClickEventModel
 * logs, using the same page key, window name and type. Nullable task and action ids fall back to
 * "none", and the popup title is stored as the content text.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class RewardedActionEventModels(title: String, taskId: String?, actionId: String?) : EventModel() {

    var window_name : String? = null
    var window_type : String? = null
    var window_config_id : String? = null
    var content : String? = null

    init {
        eventName = "popup_window"
        page = "弹窗"
        page_type = "popup_window"
        page_key = "stay_window_activity_encourage"
        window_name = "stay_window_activity_encourage"
        window_type = "stay_window_activity_encourage"
        // Example: when actionId is null, window_config_id becomes "none".
        window_config_id = actionId ?: "none"
        event_time = ActivityChecker.currentTime().toString()

        content = ContentParam.toJsonStr(
                ContentParam(
                        content_number = 0,
                        content_id = taskId ?: "none",
                        content_type = "encourage",
                        content = title
                )
        )

        // Takes the same EnterReadPage key as the click model, so both events match unless that
        // key changes in between.
        page_arrive_key = EnterReadPage.s_page_arrive_key

    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
