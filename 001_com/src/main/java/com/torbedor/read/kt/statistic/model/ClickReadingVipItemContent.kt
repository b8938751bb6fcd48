package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

/**
 * Reader click on a VIP product item; every field is fixed in the constructor, and the position
 * and window fields always report "none".
 */
class ClickReadingVipItemContent(bookId: String, title: String?, index: Int, v: VipProductCashierV2) :
    EventModel() {
    val block_number: String  //block_number	块层级编号	string
    val position_id = "none"  //position_id	运营位ID	string
    val position_type = "none" //position_type	运营位类型	string
    val window_name = "none"  //window_name	弹窗名称	string
    val window_type = "none"  //window_type	弹窗类型	string
    val window_config_id = "none" //window_config_id	弹窗配置id	string
    val block_id: String  //block_id	模块ID	string
    val block_type: String //block_type	模块类型	string
    val content: String //content	点击内容	string

    init {
        eventName = "click_reading_vip_item_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        block_number = "1"
        block = title ?: "none"
        block_id = "readingVipItem"
        block_type = "readingVipItem"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        // The first content slot joins the two display strings with a dash, e.g. "A" and "B" give
        // "A-B".
        val listContentParam =
            ContentParam(v.pkUpperShow + "-" + v.pkAmountShow, index, v.productId, "vipItem")
        content = ContentParam.toJsonStr(listContentParam)
    }
}
