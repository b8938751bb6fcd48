/*
 * Builds the click event for a book in a new-user section of the free area. It prefixes the
 * section name into block and puts the book name and id into the content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//免费区点击事件
class FreqNewUserClickEventModel(blockName: String, bookName: String, bookID: Int, blockId: String, position: Int) : EventModel() {
    var block_type: String? = null

    var block_id: String? = null

    var block_number = 0

    var content: String? = null

    override fun isPopWindowEvent() = true
    init {
        eventName = "click_freq_content"
        page_type = "freq"
        page_key = "none"
        page_number = "1"
        block_id = blockId
        block = "newUserSection-$blockName"
        block_type = "newUserSection"
        // block_number counts from one, so position 0 is reported as 1.
        block_number = position + 1
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(bookName, 0, bookID.toString(), "book"))
    }
}
