/*
 * Builds the bookshelf click event for opening a book, recording its name, shelf position and ID.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * The "none" default applies only when bookName is omitted. An explicit null is still passed on to
 * ContentParam.
 */
class ClickOpenBookEventModel(bookName: String? = "none", bookId: String, pos: Int) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_bookshelf_v2_book_content"
        page = "书架"
        page_type = "bookshelf"
        page_number = "1"
        block_id = "bookshelf_book_block"
        block_type = "bookshelf_book_block"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        // pos goes in the numeric slot, so a book at shelf position 3 is reported with 3 and the
        // type "book".
        content =
            ContentParam.toJsonStr(ContentParam(bookName, pos, bookId, "book"))
    }

}
