/*
 * Builds the exposure event for the welfare page's top-right invite block, the show counterpart of
 * clickInviteFriendsEventModel; content stays empty because no content JSON is set.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class showInviteFriendsEventModel: EventModel() {
    var content: String? = ""
    var block_id: String? = "right_top"
    var block_type: String? = "right_top"

    init {
        eventName = "get_top_right_block"
        block = "right_top"
        page_type = "welfare_v2"
        from_page_type = "welfare_v2"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }
}
