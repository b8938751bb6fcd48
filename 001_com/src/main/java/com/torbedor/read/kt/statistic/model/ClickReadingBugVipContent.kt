/*
 * Builds the analytics event for a click on a VIP product offered inside the reader. It is keyed
 * by the book id and by the reading-page arrival key from EnterReadPage. The block takes the
 * passed title, or "none" when it is null, and the float-window fields are fixed "none"
 * placeholders.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

import app.util.ActivityChecker

class ClickReadingBugVipContent(
    bookId: String,
    title: String?,
    index: Int,
    v: VipProductCashierV2
) : EventModel() {

    val block_number = "1"

    // 浮窗实体ID
    val position_id = "none"

    // 浮窗实体类型
    val position_type = "none"

    // 窗口名称
    val window_name = "none"

    // 窗口样式
    val window_type = "none"

    // 窗口配置ID
    val window_config_id = "none"
    val block_id = "readingVipItem"
    val block_type = "readingVipItem"
    val content: String

    init {
        eventName =
            "click_reading_buy_vip_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        block = title ?: "none"
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key =
            EnterReadPage.s_page_arrive_key
        // The text joins pkUpperShow and pkAmountShow with a hyphen, the ranking is the product's
        // index and the code is its productId.
        this.content = ContentParam.toJsonStr(
            ContentParam(
                /* text = */ v.pkUpperShow + "-" + v.pkAmountShow,
                /* ranking = */ index,
                /* code = */ v.productId,
                /* type = */ ContentParam.ContentParamTypeEnum.button.name
            )
        )
    }
}
