/*
 * Builds the click event for the bookshelf's top entrance, fixed to page one of the bookshelf and
 * tied to the bookshelf arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class BookShelfEnterClickEventModel(contentStr: String) : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName ="click_bookshelf_content"
        page_type = "bookshelf"
        page_key = "none"
        page_number = "1"
        block_id = "top"
        block_type = "top"
        block = "top"

        page = "书架"

        // The timestamp is taken once, when the model is constructed.
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key

        // The content reuses the enter_welfare key at position 0, typed as a button.
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, "enter_welfare", "button"))

    }


    override fun isPopWindowEvent(): Boolean {
        return false
    }


}
