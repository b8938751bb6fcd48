package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickNewBookLatpageEventModel(bookId: String, btn: String) : EventModel() {
    var button: String? = null

    init {
        setEventName("click_book_last_page")
        setPage_type("strongly_recommend_book_last_page")
        setPage("书尾页")
        setPage_key(bookId)
        button = btn
        setEvent_time(ActivityChecker.currentTime().toString())
        // The arrive key is taken from ShowRecommendBookEventModel, not from this class's own
        // companion key.
        setPage_arrive_key(ShowRecommendBookEventModel.s_page_arrive_key)
    }

    /**
     * This event is marked as a popup window event.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }

    companion object {
        /**
         * This value is set once, to the time this class is first loaded.
         */
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }
}
