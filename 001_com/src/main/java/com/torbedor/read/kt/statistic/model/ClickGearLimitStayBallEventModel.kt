/*
 * Builds the tracking record for tapping the time-limited gear stay-ball popup; the window fields
 * are fixed, and the text argument goes into the content JSON with "none" as its id.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 点击齿轮限时停留球弹窗的按钮模型
 * */
class ClickGearLimitStayBallEventModel(actId: String,contextText:String):EventModel() {

    companion object{
        /**
         * Set to the time the companion first loads; the record itself takes its arrival key from
         * ShowRecommendBookEventModel.
         */
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    var window_name:String? = null
    var window_type:String? = null
    var window_config_id:String? = null
    var content:String?= null

    override fun isPopWindowEvent() = true

    init {
        eventName = "click_window"
        window_name = "gear_time_limit_stay_ball"
        window_type = "gear_time_limit_stay_ball"
        window_config_id = "none"
        page_type = "popup_window"
        page_key = "gear_time_limit_stay_ball"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
        // The click is logged with type "stay_ball" rather than "button".
        content = ContentParam.toJsonStr(ContentParam(contextText, 0, "none","stay_ball"))
    }

}
