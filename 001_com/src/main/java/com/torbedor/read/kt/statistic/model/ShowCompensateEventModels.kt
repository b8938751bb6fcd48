/*
 * Builds the popup_window event for the compensation notice, with window type and config id both
 * fixed to compensate.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowCompensateEventModels : EventModel() {
    var window_type: String?
    var window_config_id: String?
    var window_name: String?

    init {
        eventName = "popup_window"
        page_type = "popup_window"

        window_type = "compensate"
        window_config_id = "compensate"
        window_name = "内容文案：非常抱歉，原會員訂閱已下線，我們將賠償xxx代金券到您的帳戶，以便你能繼續閱讀站內豐富的內容 感謝理解，訂閱會員權益更新後將會重新亮相，敬請期待"

        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = s_page_arrive_key
    }

    companion object {
        /**
         * Set once from the millisecond clock when the class is first loaded, and shared by every
         * instance until some code reassigns it.
         */
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }


}
