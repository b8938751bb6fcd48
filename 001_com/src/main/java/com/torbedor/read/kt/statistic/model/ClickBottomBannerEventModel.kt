/*
 * Builds the tracking record for a click on the bookshelf bottom banner; the three constructor
 * arguments only feed the JSON content, and every other field is fixed at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 书架bottom_banner点击事件模型
 * */
class ClickBottomBannerEventModel(category_name:String,category_number:Int,id:Int):EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content:String? = null

    override fun isPageShowEvent() = true

    init {
        eventName = "click_bookshelf_v2_bottom_banner_content"
        page = "书架"
        block = "bottom"
        block_id = "bookshelf_bottom_banner"
        block_type = "bookshelf_bottom_banner"
        page_type = "bookshelf"
        page_number = "1"
        from_page_type = "bookshelf_v2"
        content = ContentParam.toJsonStr(ContentParam(category_name,category_number,id.toString(),"button"))
        event_time = ActivityChecker.currentTime().toString()
        // Copies the key's current value at construction, so later changes to the shared key do
        // not alter this record.
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }

}
