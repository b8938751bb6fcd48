/*
 * Event model for a tap on the bookstore ("freq") page's VIP entry, built the same way as the
 * bookshelf VIP event. Its block id is "freqEnterVip" and page_arrive_key comes from
 * EnterBookMallEventModel. The shown text, defaulted to "none" through StringUtil.orDefault, is
 * reused as both block and content name.
 */
package com.torbedor.read.kt.statistic.model

import app.util2.StringUtil
import app.util.ActivityChecker

class ClickBookStoreVipContent(showText: String?) : EventModel() {
    val block_id = "freqEnterVip"
    val block_type = "freqEnterVip"
    val block_number = "1"
    val position_id = "none"
    val position_type = "none"
    val window_name = "none"
    val window_type = "none"
    val window_config_id = "none"
    val content: String

    init {
        eventName = "click_bookstore_vip_content"
        page = "书城"
        page_type = "freq"
        page_key = "none"
        page_number = "1"
        val value = StringUtil.orDefault(showText, "none")
        this.block = value
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(value, 0, "freqEnterVip", "button"))
    }
}
