/*
 * Builds the show event for the sign-in page, with page_key "none" and the current time.
 * page_arrive_key is set only when setPageArriveKey runs, which also replaces the shared companion
 * key with the current millisecond time.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterSignEventModel : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_sign_page"
        page = "签到页"
        page_type = "sign"
        page_key = "none"
        event_time = ActivityChecker.Companion.currentTime().toString()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

}
