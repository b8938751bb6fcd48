/*
 * Builds the click event for closing the start screen ad. content always records a close button,
 * and showing_content records the ad that was on screen.
 */
package com.torbedor.read.kt.statistic.model

class ClickSkipEventModel(
    id: String,
    contentType: String
) : EventModel(null) {

    var block_id: String = ""
    var block_type: String = ""
    var content: String? = null
    /** 	当前展示内容	*/
    var showing_content: String? = null

    init {
        eventName = "click_start_screen_content"
        page = "Start Screen"
        block = "Ad"
        page_type = "startscreen"
        page_key = "startscreen"
        block_id = "ad"
        block_type = "ad"
        page_arrive_key = StartAppAdEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam("close", 0, "close", "button"))
        // id fills both the first and third arguments, and contentType is the fourth.
        showing_content = ContentParam.toJsonStr(ContentParam(id, 0, id, contentType))
    }
}
