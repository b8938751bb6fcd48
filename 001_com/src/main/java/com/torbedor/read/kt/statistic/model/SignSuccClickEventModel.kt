/*
 * Builds the click_window event for the sign-success popup. Window names, type, config id and
 * page_key are all fixed to sign_success, and the arrive key is WelfareHomeEventModel's.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SignSuccClickEventModel(contentStr:String):EventModel() {
    var window_name:String? = null
    var window_type:String? = null
    var window_config_id:String? = null
    var content :String? = null
    init {
        eventName = "click_window"

        window_name = "sign_success"
        window_type = "sign_success"
        window_config_id = "sign_success"
        page_type =  "popup_window"
        page_key = "sign_success"

        event_time= ActivityChecker.getCurrentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // contentStr fills the text, id and type slots alike, with number 0. For example, "close"
        // yields all three as "close".
        content = ContentParam.toJsonStr(    ContentParam(contentStr,0,
            contentStr,contentStr))
    }

    /**
     * Flags this model as a popup window event for EventModel logic that checks isPopWindowEvent.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
