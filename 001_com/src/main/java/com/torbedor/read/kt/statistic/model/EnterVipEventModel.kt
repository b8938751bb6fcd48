/*
 * Builds the show event for the VIP page, where positionInt becomes page_number and fromPage,
 * which defaults to FROM_OTHER, becomes from_page. Init copies the shared companion key without
 * refreshing it, so a new instance carries whatever key the last setPageArriveKey call produced.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterVipEventModel(positionInt: Int, var fromPage: String = FROM_OTHER) : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
        const val FROM_BOOK_STORE = "freq"
        const val FROM_BOOK_SHELF = "bookshelf"
        const val FROM_TAB = "tab"
        const val FROM_READING = "reading"
        const val FROM_MINE = "mine"
        const val FROM_OTHER = "other"
    }

    val block_id = "none"
    val block_type = "none"
    val block_number = "1"

    init {
        eventName = "enter_vip_page"
        page = "VIP"
        page_type = "vip"
        page_key = "none"
        // For example, positionInt 3 gives page_number "3".
        page_number = positionInt.toString()
        block = "none"
        from_page = this.fromPage
        event_time = ActivityChecker.Companion.currentTime().toString()
        // If setPageArriveKey has not yet been called, this is the time the class was loaded.
        page_arrive_key = s_page_arrive_key
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
