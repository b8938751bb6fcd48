/*
 * Builds the analytics event for a click on the reader's VIP entry, using the arrival key supplied
 * by the caller. The shown text fills block, or "none" when it is null, while content is built
 * from the raw text.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickReadingVipContent(bookId: String, showText: String?, arrive_key: String) :
    EventModel() {
    val block_id = "readingEnterVip"
    val block_type = "readingEnterVip"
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
    val content: String

    init {
        eventName =
            "click_reading_vip_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        block = showText ?: "none"
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key = arrive_key
        // The constant block_id serves as the code, so every such click carries the same code, and
        // the text inside content may be null.
        this.content = ContentParam.toJsonStr(
            ContentParam(
                /* text = */ showText,
                /* ranking = */ 0,
                /* code = */ block_id,
                /* type = */ ContentParam.ContentParamTypeEnum.button.name
            )
        )
    }
}
