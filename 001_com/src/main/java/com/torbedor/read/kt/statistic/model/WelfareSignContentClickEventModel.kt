/*
 * Models the click_welfare_content event for the daily sign-in block, flagged as a pop-window
 * event and tied to the welfare page through the shared page-arrive key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class WelfareSignContentClickEventModel(state: Int, content_number: Int) : EventModel() {

    var block_id: String?
    var block_type: String?
    var content: String?

    init {
        this.eventName = "click_welfare_content"
        this.page_type = "welfare_v2"
        this.page_number = "1"
        this.page = "福利页"
        this.block_id = "daily_sign"
        this.block_type = "daily_sign"
        this.block = "daily_sign"
        this.event_time = ActivityChecker.instance.currentTime().toString()
        // Read at construction, so it matches the most recent key set by WelfareHomeEventModel
        // before this click.
        this.page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // State and content number are wrapped in a ContentParam and stored as its JSON string.
        this.content = ContentParam.toJsonStr(
                ContentParam(state.toString(), content_number, "sign", "button")
        )

    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
