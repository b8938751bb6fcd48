package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSuggestBookItemEventModel constructor(
    /** 	对某内容或按钮的读者操作名称	*/
    contentStr: String,
    content_number: Int,
    contentId: String,

    content_type: String
) : EventModel() {
    var content: String? = ""
    var block_id: String? = null
    var block_type: String? = null

    init {
        eventName = "click_suggestbook_content"
        block = "book"
        block_id = "book"
        block_type = "book"
        page = "推书页"
        page_type = "suggest_book"
        page_number = "1"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterSuggestBookPageEventModel.s_page_arrive_key
        // The caller supplies the position and the type; the number is the item's place in the
        // list.
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, content_number, contentId, content_type))
    }
}
