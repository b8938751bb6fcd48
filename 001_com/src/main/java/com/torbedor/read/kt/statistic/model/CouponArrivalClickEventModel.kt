package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class CouponArrivalClickEventModel(tag:Boolean,actionId:String,taskId:String):EventModel()
{
    var window_name:String?=null
    var window_type:String?=null
    var window_config_id:String?=null
    var content:String?=null

    init {
        //弹窗维度
        eventName = "click_window"
        page_type= "popup_window"
        page_key = "stay_window_activity_complete_task"
        window_config_id=actionId
        window_type="stay_window_activity_complete_task"
        window_name = "stay_window_activity_complete_task"
        event_time= ActivityChecker.instance.currentTime().toString()
        // Ties the click to the current read-page visit rather than to a VIP or welfare page
        // visit.
        page_arrive_key= EnterReadPage.s_page_arrive_key
        content=ContentParam.toJsonStr(ContentParam(
            if (tag)ContentParam.CONTENT_SURE else ContentParam.CONTENT_CLOSE,
            0,taskId,
            "complete_task"))
    }
    /**
     * Always true, so every instance is marked as a popup window event.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
