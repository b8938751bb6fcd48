/*
 * Builds a popup-window exposure event for the not_high_user_ball popup opened from the welfare
 * page, using that identifier as the page key and the window name, type and config id.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class showNotHightUserBallEventModel: EventModel() {

    var content: String? = ""
    var window_name:String? = null
    var window_type:String? = null
    var window_config_id:String? = null

    init {
        eventName = "popup_window"
        page_type = "popup_window"
        page_key = "not_high_user_ball"
        window_name = "not_high_user_ball"
        window_type = "not_high_user_ball"
        window_config_id = "not_high_user_ball"
        from_page_type = "welfare_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }
}
