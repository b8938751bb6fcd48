/*
 * Records a page-show event for the book mall, stamped with its creation time. setPageArriveKey
 * stores a fresh millisecond key both on the event and in the companion.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterBookMallEventModel : EventModel() {

    override fun isPageShowEvent() = true

    init {
        eventName = "enter_Bookmall_Page"
        pointId = "635"
        page_type = "freq"
        event_time = ActivityChecker.currentTime().toString()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
