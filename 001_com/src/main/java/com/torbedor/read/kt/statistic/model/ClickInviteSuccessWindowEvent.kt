/*
 * Builds the tracking record for tapping a button on the invite-code binding popup; the isAuto
 * flag picks which of two popup names is logged, and the activity id becomes the window config id.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickInviteSuccessWindowEvent(actId:String,var isAuto:Boolean = false,contentStr:String):EventModel() {

    var window_name:String = ""
    var window_type:String = ""
    var window_config_id:String = ""
    var content:String? = null
    override fun isPopWindowEvent() = true
    init {
        eventName = "click_window"
        page_type = "popup_window"
        // isAuto true gives "bind_invite_code_auto" for page_key, window_name and window_type,
        // while false gives "bind_invite_code" for all three.
        page_key = if (isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_name = if (isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_type = if (isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_config_id = actId
        event_time = ActivityChecker.currentTimeOfType(4).toString()
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, "none","button"))
    }
}
