/*
 * Builds the event for a book shown in the bookshelf v2 inner book block; it matches
 * ShowOpenBookEventModel except for the event name, block ids and the inner_book content type.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowOpenInnerBookEventModel(bookName: String, bookId: String, pos: Int) : EventModel() {

    var content: String?
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_bookshelf_v2_inner_book_content"
        page = "书架"
        page_type = "bookshelf"
        page_number = "1"
        block_id = "bookshelf_inner_book_block"
        block_type = "bookshelf_inner_book_block"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        // The inner_book type is what separates this content from the plain book block in the JSON
        // payload.
        content = ContentParam.toJsonStr(ContentParam(bookName, pos, bookId, "inner_book"))
    }
}
