package com.torbedor.read.kt.statistic.model

import timing.TimeSource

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
        setPage_type("bookshelf_edit")
        setPage_number("1")
        // contentStr serves as both the content name and the content id, and the number is fixed
        // at 0.
        content = ContentParam.toJsonStr(ContentParam(contentStr,0,contentStr,"button"))
        setEvent_time(TimeSource.currentTime().toString())
        // This reuses the bookshelf entry key, so edit clicks are grouped with the bookshelf visit
        // that opened the editor.
        setPage_arrive_key(EnterBookShelfEventModel.s_page_arrive_key)
        setFrom_page_type("bookshelf_v2")
    }
}
