/*
 * Builds the start-screen ad content event, tagged with StartAppAdEventModel's arrival key.
 */
package com.torbedor.read.kt.statistic.model

/**
 * Passes null to EventModel, unlike the sibling models, and sets no event_time in its init.
 */
class ShowContentEventModel(id: String, contentType: String) : EventModel(null) {

    var content: String?
    var block_id: String = ""
    var block_type: String = ""
    init {
        eventName = "get_start_screen_content"
        page = "Start Screen"
        block = "Ad"
        page_type = "startscreen"
        page_key = "startscreen"
        block_id = "ad"
        block_type = "ad"
        page_arrive_key = StartAppAdEventModel.s_page_arrive_key
        // id fills both the first and third ContentParam arguments, and contentType becomes the
        // fourth.
        content = ContentParam.toJsonStr(ContentParam(id, 0, id, contentType))
    }
}
