/*
 * Builds the click event for the invite-friends button in the welfare page's top-right block; the
 * content JSON is fixed, so instances differ only in event_time and the arrival key read at
 * construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class clickInviteFriendsEventModel: EventModel() {

    var content: String? = ""
    var block_id: String? = "right_top"
    var block_type: String? = "right_top"

    init {
        eventName = "click_top_right_content"
        block = "right_top"
        page_type = "welfare_v2"
        from_page_type = "welfare_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam("invite_friends", 0,"invite_friends","button"))
    }
}
