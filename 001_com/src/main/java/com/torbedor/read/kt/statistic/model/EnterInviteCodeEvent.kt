/*
 * Records a page-show event for the invite code page, with no page key. It takes the shared arrive
 * key at construction, and setPageArriveKey can renew that key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterInviteCodeEvent : EventModel() {
    override fun isPageShowEvent() = true

    init {
        eventName = "enter_invite_code_page"
        page = "邀请码"
        page_type = "invite_code"
        page_key = "none"
        event_time = ActivityChecker.currentTime().toString()
        // Copies the companion key held at construction. A later setPageArriveKey replaces both
        // the event's copy and the shared key with a new timestamp.
        page_arrive_key = s_page_arrive_key
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
