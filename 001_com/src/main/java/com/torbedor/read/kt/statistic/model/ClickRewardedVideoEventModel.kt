/*
 * Builds a click_window event for the reading page's reward activity popup. The caller supplies
 * the arrive key. avaiable fills both the first and third ContentParam arguments, so "close" gives
 * ("close", 0, "close", "button") and "" gives ("sure", 0, "sure", "button").
 */
package com.torbedor.read.kt.statistic.model

import android.text.TextUtils
import app.util.ActivityChecker

class ClickRewardedVideoEventModel constructor(
    /** 	对某内容或按钮的读者操作名称	*/
    avaiable: String,
    bookid: Int,
    p_arrive_key: String
) : EventModel() {

    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null
    var content: String? = null

    init {
        eventName = "click_window"
        page_type = "popup_window"
        page_key = "readpage_reward_activity"
        window_name = "readpage_reward_activity"
        window_type = "readpage_reward_activity"
        window_config_id = "readpage_reward_activity"
        page = "弹窗"
        event_time = ActivityChecker.now().toString()
        // The key is taken as passed, and no companion key is read. The click is linked to
        // whatever key the caller holds.
        page_arrive_key = p_arrive_key
        // 空的操作名按 "sure" 上报
        this.content = ContentParam.toJsonStr(ContentParam(avaiable.let { if (TextUtils.isEmpty(it)) "sure" else it }, 0, avaiable.let { if (TextUtils.isEmpty(it)) "sure" else it }, "button"))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
