/*
 * Builds the click event for an option in the bookshelf sort menu. Its arrive key is shared with
 * EnterBookShelfEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSortEventModel constructor(
    contentStr: String,
    contentType: String
) : EventModel() {

    /**
     * Neither field is set in init, so both stay null.
     */
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_bookshelf_sort_content"
        page = "书架"
        page_type = "bookshelf_more"
        from_page_type = "bookshelf_v2"
        page_number = "1"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        // contentStr fills both the first and third arguments.
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentStr, contentType))
    }
}
