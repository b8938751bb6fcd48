/*
 * Builds the popup_window event for the gear time-limit stay ball; window name, window type and
 * page key all use the same fixed tag.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowGearLImitStayBallEventModel(
    actId: String,
    contextText: String
) : EventModel() {

    /*弹窗名称*/
    var window_name: String?
    var window_type: String?
    var window_config_id: String?
    var content: String? = null

    init {
        eventName = "popup_window"
        window_name = "gear_time_limit_stay_ball"
        window_type = "gear_time_limit_stay_ball"
        window_config_id = "none"
        page_type = "popup_window"
        page_key = "gear_time_limit_stay_ball"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = s_page_arrive_key
        // Content carries the caller's contextText, with 0 and none fixed in the middle arguments
        // and stay_ball as its type.
        content =
            ContentParam.toJsonStr(ContentParam(contextText, 0, "none", "stay_ball"))
    }

    companion object {
        /**
         * Class-wide key fixed at class load from the millisecond clock; every instance copies its
         * current value into page_arrive_key at construction.
         */
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
