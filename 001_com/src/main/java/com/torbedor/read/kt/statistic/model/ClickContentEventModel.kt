/*
 * Builds the tracking record for a click on the start-screen ad, stamped with the current time and
 * the start-screen ad model's arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 开屏广告点击事件
 * */
class ClickContentEventModel(id:String, contentType:String): EventModel() {

    var block_id: String = ""
    var block_type: String = ""
    var content: String? = null
    var showing_content: String? = null

    init {
        eventName = "click_start_screen_content"
        page = "Start Screen"
        block = "Ad"
        block_id = "ad"
        block_type = "ad"
        page_type = "startscreen"
        page_key = "startscreen"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = StartAppAdEventModel.s_page_arrive_key
        // The id is passed as both the first and third ContentParam argument, with 0 as the
        // second; showing_content below receives identical JSON.
        content = ContentParam.toJsonStr(ContentParam(id, 0, id, contentType))
        showing_content = ContentParam.toJsonStr(ContentParam(id, 0, id, contentType))
    }

}
