/*
 * Builds the click event for the top welfare entrance on a freq page, keyed by the given key and
 * tied to the book-mall arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class BookPageEnterClickEventModel(key: String, contentStr: String, pageCur: String?) : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_freq_welfare_entrance_content"
        block_id = "top"
        block_type = "top"
        block = "top"
        page_type = "freq"
        page_key = key

        // A null current page is recorded as none.
        page = pageCur ?: "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookMallEventModel.s_page_arrive_key

        // The content carries position 0 and the key enter_welfare, typed as a button.
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, "enter_welfare", "button"))
    }


    override fun isPopWindowEvent(): Boolean {
        return false
    }

}
