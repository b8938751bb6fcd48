/*
 * Builds the tracking record for tapping the invite stay-ball popup, with the activity id as the
 * window config id and the text in the content JSON.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickInviteStayBallEvent(actId:String,contentStr:String):EventModel()
{
    var window_name:String = ""
    var window_type:String = ""
    var window_config_id:String = ""
    var content:String? = null

    override fun isPopWindowEvent() = true

    init {
        eventName = "click_window"
        page_type= "popup_window"
        page_key = "invite_stay_ball"
        window_name = "invite_stay_ball"
        window_type = "invite_stay_ball"
        window_config_id = actId
        // Takes the time from currentTimeOfType(4) instead of currentTime(), and no
        // page_arrive_key is set here.
        event_time = ActivityChecker.currentTimeOfType(4).toString()
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, "none", "stay_ball"));
    }
}
