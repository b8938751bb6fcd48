/*
 * Builds the event recorded when the daily sign-in content is shown on the welfare page;
 * isPopWindowEvent returns true for it.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class WelfareSignContentShowEventModel(state:Int, number: Int) : EventModel() {
    var content:String?
    var block_id: String? = "daily_sign"
    var block_type: String? = "daily_sign"
    var black_number: String? = "1"

    init {
        eventName = "get_welfare_content"
        page_number = "1"
        page = "福利页"
        page_type = "welfare_v2"
        block = "daily_sign"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // The state is turned into a string while number stays numeric, and both trailing label
        // arguments are sign_status.
        content = ContentParam.toJsonStr(ContentParam(state.toString(), number, "sign_status","sign_status"))
    }

    override fun isPopWindowEvent(): Boolean = true
}
