/*
 * Builds the tracking record for tapping an item on the bookshelf edit screen, linked to the
 * bookshelf visit through that model's shared arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 書架編輯項按鈕
 * */
class ClickEditEventModel(contentStr:String):EventModel() {

    override fun isPageShowEvent() = true

    var block_id: String? = null
    var block_type: String? = null
    var content:String? = null

    init {
        eventName = "click_bookshelf_edit_content"
        page = "书架编辑"
        page_type = "bookshelf_edit"
        page_number = "1"
        // The single label fills both the first and third ContentParam slots; block_id and
        // block_type are left null by this class.
        content = ContentParam.toJsonStr(ContentParam(contentStr,0,contentStr,"button"))
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        from_page_type = "bookshelf_v2"
    }
}
