/*
 * Builds the analytics event for a purchase button tap on the VIP page, using fixed page and block
 * labels and packing the caller's text, id and position into a JSON content string.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickVipBuyEventModel(conStr: String, contenId: String, pos: Int) : EventModel() {

    var block_id = ""
    var block_type = ""
    var content: String? = null

    init {
        eventName = "click_vip_buy_content"
        page = "VIP"
        page_type = "vip"
        block_id = "vipItem"
        block_type = "vipItem"
        event_time = ActivityChecker.instance.currentTime().toString()
        page_arrive_key = EnterVipEventModel.s_page_arrive_key
        // The position is zero-based, and toJsonStr adds one, so pos 0 is stored as content_number
        // "1".
        content = ContentParam.toJsonStr(ContentParam(conStr, pos, contenId, ContentParam.CONTENT_TYPE_BUTTON))
    }
}
