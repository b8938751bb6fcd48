/*
 * Builds a fixed-shape analytics event for the read-task block shown on the welfare page. Init
 * sets every field once, and only the time, the arrival key and the content vary between
 * instances.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReadTaskShowEventModel(index : Int, contentParam: ContentParam) : EventModel() {

    var block_id : String? = null
    var block_type : String? = null
    var block_number : String? = null
    var content : String? = null

    init {
        eventName = "get_welfare_content"
        page_type = "welfare_v2"
        page_key = "none"
        page_number = "1"
        page = "福利页"
        block = "read_task"
        block_id = "read_task"
        block_type = "task"
        block_number = "3"
        event_time = ActivityChecker.currentTime().toString()
        // Reuses the welfare home page's shared arrival key instead of creating one, so this event
        // carries the same key as that page's entry event.
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key

        content = ContentParam.toJsonStr(contentParam)
    }

}
