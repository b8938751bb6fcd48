/*
 * Builds the click_sign_content event sent when a sign task's go button is tapped. It is keyed by
 * task id and linked to EnterSignEventModel's arrive key as read at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SignTaskGoEventModel(taskId:Int,blockName:String?):EventModel() {

    var block_type:String? = null
    var block_id:String? = null
    var content:String? = null
    init {
        eventName = "click_sign_content"
        page_type  = "sign"
        page_key = "none"
        page_number = "1"
        block_type = "task"
        page = "签到页"
        block_id = "${taskId}"
        // A null blockName is reported as "none".
        block =    blockName ?:"none"
        event_time= ActivityChecker.getCurrentTime().toString()
        page_arrive_key = EnterSignEventModel.s_page_arrive_key
        // content always describes the go button: text and id "go", number 0, type button.
        content = ContentParam.toJsonStr(    ContentParam("go",0,
            "go","button"))
    }
}
