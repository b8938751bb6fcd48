package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickWelfareTaskEventModel(id:Int,name:String,pos:Int,contentStr: String):EventModel()
{

    var block_type: String? = null
    var block_id: String? = null
    var content: String? = null

    init {
        eventName = "click_welfare_content"
        page_type = "welfare_v2"
        page = "福利页"
        page_key="none"
        page_number="1"
        // The id argument is never used; content_id carries contentStr instead.
        block_id = "taskList"
        block_id = "taskList"
        block_type = "taskList"
        block = name
        content = ContentParam.toJsonStr(ContentParam(
            contentStr, pos, contentStr, ContentParam.CONTENT_TYPE_BUTTON))
        event_time = ActivityChecker.instance.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }
}
