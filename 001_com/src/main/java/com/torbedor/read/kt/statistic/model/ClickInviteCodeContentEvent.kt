/*
 * Builds the tracking record for a button click on the invite-code page, tied to that page's visit
 * by EnterInviteCodeEvent's arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 点击邀请码页面按钮事件
 * */
class ClickInviteCodeContentEvent(blockId:String,contentStr:String):EventModel() {

    var block_id:String? = null
    var block_type:String? = null
    var content:String? = null

    init {
        eventName = "click_invite_code_content"
        page = "邀请码"
        page_type = "invite_code"
        page_key = "none"
        page_number = "1"
        block = "invite_code"
        // Only block_id varies with the caller; block and block_type both stay "invite_code".
        block_id = blockId
        block_type = "invite_code"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterInviteCodeEvent.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(contentStr,0,contentStr,"button"))
    }
}
