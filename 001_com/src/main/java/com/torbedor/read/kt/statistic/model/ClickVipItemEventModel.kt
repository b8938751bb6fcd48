package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickVipItemEventModel(conStr: String, contNumber: Int, contenId: String) : EventModel() {

    var block_id = ""
    var block_type = ""
    var content: String? = null

    init {
        eventName = "click_vip_item_content"
        page = "VIP"
        page_type = "vip"
        block_id = "vipItem"
        block_type = "vipItem"
        event_time = ActivityChecker.instance.currentTime().toString()
        page_arrive_key = EnterVipEventModel.s_page_arrive_key
        // contNumber is shifted by one in toJsonStr, so 2 is written as "3".
        content = ContentParam.toJsonStr(ContentParam(conStr, contNumber, contenId, "vipItem"))
    }
}
