/*
 * Records the reading-page reward pop-up. The voucher text is sent as content and the availability
 * flag as a status id. The arrive key is supplied by the caller rather than read from a page
 * model, so the caller decides which visit this event belongs to.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRewardedVideoEventModel(
    ivouchers: String,
    avaiable: Boolean,
    bookid: Int,
    p_arrive_key: String
) : EventModel() {


    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null
    var content: String? = null

    init {
        this.eventName = "popup_window"
        this.page = "弹窗"
        this.page_type = "popup_window"
        this.page_key = "readpage_reward_activity"
        this.window_name = "readpage_reward_activity"
        this.window_type = "readpage_reward_activity"
        this.window_config_id = "readpage_reward_activity"
        this.event_time = "" + ActivityChecker.now()
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = ivouchers,
                content_number = 0,
                content_id = if (avaiable) "available" else "unavailable",
                content_type = "status"
            )
        )
        this.page_arrive_key = p_arrive_key
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
