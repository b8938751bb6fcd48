/*
 * Builds the bookshelf click event for a book inside an inner block, with nullable name and ID.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import app.util2.orEmpty

class ClickOpenInnerBookEventModel(bookName: String?, bookId: String?, pos: Int) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null


    /**
     * Fields are assigned in init, with event_time taken at construction and the arrive key copied
     * from EnterBookShelfEventModel.
     */
    init {
        eventName = "click_bookshelf_v2_inner_book_content"
        page = "书架"
        page_type = "bookshelf"
        page_number = "1"
        block_id = "bookshelf_inner_book_block"
        block_type = "bookshelf_inner_book_block"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        // Name and ID both go through the orEmpty extension with the fallback "none", and the type
        // is "inner_book" rather than "book".
        content =
            ContentParam.toJsonStr(ContentParam(bookName.orEmpty("none"), pos, bookId.orEmpty("none"), "inner_book"))
    }
}
