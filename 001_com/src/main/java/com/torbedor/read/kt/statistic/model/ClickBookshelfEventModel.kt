/*
 * Event model for a tap on bookshelf v2 content, reported as a page show event. The given text
 * serves as both name and id of the "button" content JSON, and page_arrive_key is copied from
 * EnterBookShelfEventModel at construction. block_id and block_type stay null unless the caller
 * sets them.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookshelfEventModel(contentStr: String) : EventModel() {

    var block_id:String? = null
    var block_type:String?=null
    var content:String? = null
    override fun isPageShowEvent(): Boolean {
        return true
    }

    init {
        this.eventName = "click_bookshelf_v2_content"
        this.page = "书架"
        this.page_type = "bookshelf"
        this.page_number = "1"
        this.from_page_type = "bookshelf_v2"
        val contentParam = ContentParam(contentStr, 0, contentStr, "button")
        this.content = ContentParam.toJsonStr(contentParam)
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }
}
