/*
 * Builds the popup_window event for the invite stay ball, recording the activity id as
 * window_config_id and the caller's text as content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowInviteStayBallEvent(
    actId: String,
    contentStr: String
) : EventModel() {

    /*弹窗名称*/
    var window_name: String
    var window_type: String
    var window_config_id: String
    var content: String? = null

    init {
        eventName = "popup_window"
        page_type = "popup_window"
        page_key = "invite_stay_ball"
        window_name = "invite_stay_ball"
        window_type = "invite_stay_ball"
        window_config_id = actId
        // Takes its time from currentTimeOfType(4), the same call ShowInviteSuccessWindowEvent
        // uses, rather than currentTime().
        event_time = ActivityChecker.currentTimeOfType(4).toString()
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, "none", "stay_ball"))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
