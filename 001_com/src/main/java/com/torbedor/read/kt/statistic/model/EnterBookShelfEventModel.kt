/*
 * Records a page-show event for the bookshelf's first page, stamped with its creation time.
 * setPageArriveKey saves a fresh key in the companion, where the bookshelf edit event reads it.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterBookShelfEventModel : EventModel() {
    override fun isPageShowEvent() = true


    init {
        eventName = "enter_bookshelf_v2_page"
        page = "书架"
        page_type = "bookshelf"
        page_key = "bookshelf"
        page_number = "1"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
    }

    /**
     * Call this on entering the bookshelf, so that edit events built later link to this arrival.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
