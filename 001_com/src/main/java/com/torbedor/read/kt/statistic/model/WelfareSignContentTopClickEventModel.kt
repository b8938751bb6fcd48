/*
 * Builds the click event for the top button in the daily sign-in area of the welfare page, with
 * the arrival key copied from WelfareHomeEventModel at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class WelfareSignContentTopClickEventModel(contentStr:String,content_id:String) : EventModel() {
    var block_id: String? = "daily_sign"
    var block_type: String? = "daily_sign"
    var content:String?

    init {
        eventName = "click_welfare_content"
        page_number = "1"
        page = "福利页"
        page_type = "welfare_v2"
        block = "daily_sign"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // Passes 0 as the numeric argument, the caller's content id, and the button label.
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0,content_id,"button"))
    }

    override fun isPopWindowEvent(): Boolean = true
}
