/*
 * Builds the show event for the recharge page. EnterRechargeInviteBannerEventModel reads this
 * companion key, so a setPageArriveKey call here ties later banner events to this page visit.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterRechargeEventModel : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_Recharge_Page"
        pointId = "637"
        page = "充值页"
        page_type = "recharge"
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
