/*
 * Builds the show event for the sign-success popup. It shares its window fields, page_key and
 * welfare arrive key with SignSuccClickEventModel but carries no content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SignSuccShowEventModel:EventModel() {
    var window_name:String? = null
    var window_type:String? = null
    var window_config_id:String? = null
    init {
        // Here the event name is the same as page_type, while the click counterpart uses
        // click_window.
        eventName = "popup_window"
        page_type = "popup_window"
        window_name="sign_success"//弹窗名称
        window_type="sign_success"//弹窗类型
        window_config_id="sign_success"//弹窗ID

        page_key = "sign_success"

        event_time= ActivityChecker.getCurrentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }


}
