/*
 * Event model for a tap on the bookshelf's VIP entry. The block, position and window fields are
 * fixed values. The shown text, passed through StringUtil.orDefault with "none" as the default,
 * becomes both block and the content JSON name, with "bookshelfEnterVip" as the content id.
 * page_arrive_key is copied from EnterBookShelfEventModel at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util2.StringUtil
import app.util.ActivityChecker

class ClickBookShelfVipContent(showText:String?) : EventModel() {

    val block_id = "bookshelfEnterVip"
    val block_type = "bookshelfEnterVip"
    val block_number = "1"
    val position_id = "none"
    val position_type = "none"
    val window_name = "none"
    val window_type = "none"
    val window_config_id = "none"
    val content: String

    init {
        this.eventName = "click_bookshelf_vip_content"
        page = "书架"
        page_type = "bookshelf"
        page_key = "none"
        page_number = "1"
        val value = StringUtil.orDefault(showText, "none")
        this.block = value
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(value, 0, "bookshelfEnterVip", "button"))
    }
}
