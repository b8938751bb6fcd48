/*
 * Records a page-show event for the bookshelf edit page, with optional block and content details
 * that callers fill in.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterBookshelfEditEventModel : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    override fun isPageShowEvent() = true

    init {
        eventName = "enter_bookshelf_edit_page"
        page = "书架编辑"
        page_type = "bookshelf_edit"
        page_number = "1"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
        // The bookshelf key is read at construction, so it holds the last arrival only if
        // EnterBookShelfEventModel.setPageArriveKey ran first.
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }
}
