/*
 * Builds the reading-page event for the VIP panel as a whole, so its content holds only
 * placeholder "none" values and position 0. The remaining fields are literals or come from bookId
 * and title, with a null title recorded as "none".
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class GetReadingVipPanelContent(
    bookId: String,
    title: String?,
    isArrearage: Boolean
) : EventModel() {

    val block_number: String = "1"
    val position_id: String = "none"
    val position_type: String = "none"
    val window_name: String = "none"
    val window_type: String = "none"
    val window_config_id: String = "none"
    /**
     * Both block fields take their name from the same flag: true gives "arrearagePanel" and false
     * gives "readingVipPanel".
     */
    val block_id: String = if (isArrearage) "arrearagePanel" else "readingVipPanel"
    val block_type : String = if (isArrearage) "arrearagePanel" else "readingVipPanel"
    val content: String

    init {
        eventName = "get_reading_vip_panel_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        block = title ?: "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam("none", 0, "none","none"))
    }
}
