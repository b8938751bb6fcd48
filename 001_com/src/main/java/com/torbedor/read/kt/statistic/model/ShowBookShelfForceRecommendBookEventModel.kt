/*
 * Builds the analytics event for the book shown in the bookshelf's Top Recommend block, filling
 * fixed page and block fields and packing the book into a JSON content string.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowBookShelfForceRecommendBookEventModel(bookId: String, bookName: String) : EventModel() {

    var content: String?
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_bookshelf_content"
        page_type = "bookshelf"
        page = "书架"
        page_number = "1"
        block = "Top Recommend"
        block_id = bookId
        block_type = "recommend"
        event_time = ActivityChecker.currentTime().toString()
        // Reads the companion key at construction time, so reassigning s_page_arrive_key later
        // affects only events built after the change.
        page_arrive_key = s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(bookName, 0, bookId, "book"))
    }

    companion object {
        //页面和put唯一标记
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
