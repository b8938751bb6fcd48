/*
 * Builds the exposure event for the expired-retention popup. The window fields get one fixed name,
 * the event is flagged as a popup event, and nullable ids fall back to none.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//过期留存弹窗曝光上报
class ExpireRetentionEventModels(title: String, taskId: String?, actionId: String?) : EventModel() {

    /**
     * 弹窗名称
     */
    var window_name: String? = null

    /**
     * 弹窗类型
     */
    var window_type: String? = null

    /**
     * 触发弹窗配置的唯一ID
     */
    var window_config_id: String? = null

    /**
     * 弹窗内容
     */
    var content: String? = null

    override fun isPopWindowEvent() = true
    init {
        eventName = "popup_window"
        page = "弹窗"
        page_type = "popup_window"
        page_key = "stay_window_activity_stay"
        window_name = "stay_window_activity_stay"
        window_type = "stay_window_activity_stay"
        // Only null becomes none; any non-null actionId is stored exactly as given.
        window_config_id = if (actionId == null) "none" else actionId
        event_time = ActivityChecker.now().toString()
        // taskId follows the same null-to-none rule, and title becomes the content's first value.
        content = ContentParam.toJsonStr(ContentParam(title, 0, if (taskId == null) "none" else taskId, "stay"))
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
