/*
 * Records entry to the search page and owns that page's shared arrival key. setPageArriveKey
 * renews the key from the wall clock each time it runs.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SearchEventModel : EventModel() {
    init {
        eventName = "enter_search_page"
        page = "search"
        page_type = "search"  // 搜索
        page_number = "1"
        event_time = ActivityChecker.currentTime().toString()
    }
    /**
     * Stores the new key on the companion first so later events can read it, then copies it onto
     * this event.
     */
    public override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

    companion object{
        /**
         * Starts as the class-load time, so a key exists before any entry event renews it.
         */
        var s_page_arrive_key : String = System.currentTimeMillis().toString()
    }
}
