/*
 * Builds the event for showing an invite code block, where only block_id varies and comes from the
 * caller.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowInviteCodeBlockEvent(blockId: String) : EventModel() {
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_invite_code_block"
        page = "邀请码"
        page_type = "invite_code"
        page_key = "none"
        page_number = "1"
        block = "invite_code"
        block_id = blockId
        block_type = "invite_code"
        event_time = ActivityChecker.currentTime().toString()
        // Uses EnterInviteCodeEvent's key so this block event is joined to the invite code page
        // visit.
        page_arrive_key = EnterInviteCodeEvent.s_page_arrive_key
    }

}
