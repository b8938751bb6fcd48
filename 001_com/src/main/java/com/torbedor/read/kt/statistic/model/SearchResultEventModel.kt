/*
 * Records entry to the search results page. Like the search page model, it keeps its own static
 * arrival key, renewed by setPageArriveKey. It adds is_result, search_word_type and search_word,
 * which callers fill after construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SearchResultEventModel : EventModel() {

    init {
        eventName = "enter_search_result_page"
        page = "search_result"
        page_type = "search"// 搜索
        page_number = "1"
        event_time = ActivityChecker.currentTime().toString()
    }

    /**
     * Overwrites the shared key with the current milliseconds, then stamps this event with it.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    /**
     * These are instance fields even though they follow the companion; their defaults are false
     * and "none".
     */
    var is_result = false
    var search_word_type: String? = "none"
    var search_word: String? = "none"
}
