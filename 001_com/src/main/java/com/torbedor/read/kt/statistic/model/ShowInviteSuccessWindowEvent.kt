/*
 * Builds the popup_window event for a bound invite code, choosing between the auto and manual tags
 * from isAuto.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowInviteSuccessWindowEvent(
    actId: String,
    isAuto: Boolean = false
) : EventModel() {


    var isAuto = false
    var window_name: String
    var window_type: String
    var window_config_id: String

    init {
        eventName = "popup_window"
        page_type = "popup_window"
        // The this. prefix is needed because the constructor parameter isAuto shadows the property
        // of the same name.
        this.isAuto = isAuto
        window_name = ""
        window_type = ""
        window_config_id = ""

        // One choice drives page_key, window_name and window_type: isAuto true gives
        // bind_invite_code_auto for all three, and the default false gives bind_invite_code.
        page_key = if (this.isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_name = if (this.isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_type = if (this.isAuto) "bind_invite_code_auto" else "bind_invite_code"
        window_config_id = actId
        event_time = ActivityChecker.currentTimeOfType(4).toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
