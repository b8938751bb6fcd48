/*
 * Builds the popup-window click event for the floating ball shown to users not given the top gift
 * pack. The window fields all share one fixed name, and the caller's action string drives both the
 * content and its ID.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//返回不是最高礼包的用户 -用户点击球
class ClickNotHightUserBallEventModel(contentStr: String) : EventModel() {
    var content: String? = ""
    var window_name: String? = null;//弹窗名称
    var window_type: String? = null;//弹窗归属类型
    var window_config_id: String? = null;//弹窗配置ID
    var contentId: String? = null

    init {
        eventName = "click_window"
        page_type = "popup_window"

        page_key = "not_high_user_ball"
        window_name = "not_high_user_ball"
        window_type = "not_high_user_ball"
        window_config_id = "not_high_user_ball"
        from_page_type = "welfare_v2"
        event_time = ActivityChecker.currentTime().toString()
        // The arrive key comes from the welfare home page, which matches from_page_type.
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key

        // "sure" maps to the window name as ID, and any other action is its own ID. For example,
        // "close" gives contentId "close".
        contentId = if (contentStr == "sure") "not_high_user_ball" else contentStr

        // contentStr is passed as both the first and the fourth argument, so the action also fills
        // the type slot.
        content = ContentParam.toJsonStr(
            ContentParam(
                contentStr,
                0,
                contentId,
                contentStr
            )
        )
    }
}
