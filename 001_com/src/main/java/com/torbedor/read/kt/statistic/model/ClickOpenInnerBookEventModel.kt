package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import app.util2.orEmpty

class ClickOpenInnerBookEventModel(bookName: String?, bookId: String?, pos: Int) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null


    init {
        setEventName("click_bookshelf_v2_inner_book_content")
        setPage("书架")
        setPage_type("bookshelf")
        setPage_number("1")
        // The inner book block ids keep these clicks separate from top-level shelf books.
        block_id = "bookshelf_inner_book_block"
        block_type = "bookshelf_inner_book_block"
        setFrom_page_type("bookshelf_v2")
        setEvent_time(ActivityChecker.currentTime().toString())
        setPage_arrive_key(EnterBookShelfEventModel.s_page_arrive_key)
        // A null bookName or bookId is passed through orEmpty("none") before it reaches
        // ContentParam.
        content =
            ContentParam.toJsonStr(ContentParam(bookName.orEmpty("none"), pos, bookId.orEmpty("none"), "inner_book"))
    }
}
