/*
 * Builds the reading page's top menu exposure event, keyed by book id; as a data class, its equals
 * and copy use only bookName, bookId and cid.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

data class getReadpageTopMenuBlock(val bookName: String?, val bookId: String, val cid: String?): EventModel() {

    val block_id = "top_menu"
    val block_type = "top_menu"

    init {
        eventName = "get_readpage_top_menu_block"
        block = "top"
        page = bookName?: ""
        page_type = "reading"
        page_key = bookId
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
