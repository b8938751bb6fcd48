package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//优惠券弹窗
class CouponArrivalEventModels(title:String, taskId:String?, actionId:String?):EventModel()
{
    var window_name:String?=null
    var window_type:String?=null
    var window_config_id:String?=null
    var content:String?=null

    init {
        eventName="popup_window"
        page = "弹窗"
        page_type="popup_window"
        page_key="stay_window_activity_complete_task"
        window_name="stay_window_activity_complete_task"
        window_type = "stay_window_activity_complete_task"
        window_config_id = actionId ?: ContentParam.CONTENT_NONE
        event_time=ActivityChecker.instance.currentTime().toString()
        content = ContentParam.toJsonStr(ContentParam(
                title, 0, taskId ?: ContentParam.CONTENT_NONE, "complete_task"))
        // Uses the same read-page arrival key as CouponArrivalClickEventModel, so the show event
        // and its later click carry the same visit key as long as that key is unchanged.
        page_arrive_key= EnterReadPage.s_page_arrive_key
    }

    /**
     * Always true, matching the click model for this popup.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
