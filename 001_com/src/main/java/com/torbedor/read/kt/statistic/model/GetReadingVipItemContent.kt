/*
 * Builds the reading-page analytics event for one VIP product item. Constructor arguments fill the
 * inherited page fields in init, while the block and window fields are fixed literals. The product
 * is packed into a JSON content string, and the arrive key is copied from EnterReadPage when the
 * object is created.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

class GetReadingVipItemContent(
    bookId: String,
    title: String?,
    index: Int,
    v: VipProductCashierV2
) : EventModel() {

    val block_number: String = "1"
    val position_id: String = "none"
    val position_type: String = "none"
    val window_name: String = "none"
    val window_type: String = "none"
    val window_config_id: String = "none"
    val block_id = "readingVipItem"
    val block_type = "readingVipItem"
    val content: String

    init {
        eventName = "get_reading_vip_item_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        block = title ?: "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        // The content label joins two display fields with a hyphen: pkUpperShow "10" and
        // pkAmountShow "5" give "10-5". The index becomes content_number, and productId becomes
        // content_id.
        content =
            ContentParam.toJsonStr(ContentParam(v.pkUpperShow + "-" + v.pkAmountShow, index, v.productId, "vipItem"))
    }
}
