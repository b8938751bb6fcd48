/*
 * Builds the event for showing a freq activity entrance button, linked to the book mall visit
 * through EnterBookMallEventModel's arrival key.
 */
package com.torbedor.read.kt.statistic.model

import android.text.TextUtils
import app.util.ActivityChecker

/*
* 展示活动icon事件
* */
class ShowFreqRewardedVideoEventModel(
    contentStr: String,
    contentId: String,
    channerId: String
) : EventModel() {
    var content: String?
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_freq_activity_entrance_content"
        page_type = "freq"
        // An empty channel id is recorded as none: channerId "" gives page_key "none", while "abc"
        // is kept as is.
        page_key = if (TextUtils.isEmpty(channerId)) "none" else channerId
        block_id = "none"
        block_type = "none"
        block = "top"

        event_time = ActivityChecker.currentTimeOfType(3).toString()
        page_arrive_key =
            EnterBookMallEventModel.s_page_arrive_key

        // The button's text and id go into content with a fixed 0 in the second argument and btn
        // as the type.
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentId, "btn"))
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
