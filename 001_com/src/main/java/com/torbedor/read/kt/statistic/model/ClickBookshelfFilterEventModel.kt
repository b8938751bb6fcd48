/*
 * Event model for a tap on a bookshelf filter, reported as a page show event with page_type
 * "bookshelf_filter". The filter name is both content name and id. contentType is passed as the
 * content type, where the other bookshelf events here use the fixed "button". page_arrive_key
 * comes from EnterBookShelfEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookshelfFilterEventModel(filter_name:String,contentType:String) : EventModel() {

    var block_id:String? = null
    var block_type:String?=null
    var content:String? = null
    override fun isPageShowEvent(): Boolean {
        return true
    }

    init {
        this.eventName = "click_bookshelf_filter_content"
        this.page = "书架"
        this.page_type = "bookshelf_filter"
        this.page_number = "1"
        this.from_page_type = "bookshelf_v2"
        val contentParam = ContentParam(filter_name, 0, filter_name, contentType)
        this.content = ContentParam.toJsonStr(contentParam)
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }
}
