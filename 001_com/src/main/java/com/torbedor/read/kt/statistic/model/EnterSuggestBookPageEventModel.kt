package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterSuggestBookPageEventModel : EventModel() {
    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    /**
     * Construction sets the event time but not the arrive key. That needs an explicit
     * setPageArriveKey call.
     */
    init {
        setEventName("enter_suggestbook_Page")
        setPage("推书页")
        setPage_type("suggest_book")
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
