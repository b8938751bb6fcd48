package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterOldBookLastPageEventModel : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    /**
     * This block does not set the arrive key, so the key stays unset until setPageArriveKey is
     * called.
     */
    init {
        setEventName("enter_book_last_page")
        setPage_type("book_last_page")
        setEvent_time(ActivityChecker.Companion.currentTime().toString())
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        setPage_arrive_key(s_page_arrive_key)
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
