/*
 * Builds the tracking record for a click on the freq page's activity entrance button, using the
 * arrival key the caller passes in instead of a shared one.
 */
package com.torbedor.read.kt.statistic.model

import android.text.TextUtils
import app.util.ActivityChecker

class ClickFreqRewardedVideoEventModel(contentStr:String,contentId:String,channerId:String,p_arrive_key:String):EventModel() {

    override fun isPageShowEvent() = true

    var block_id: String? = null
    var block_type: String? = null
    var content:String? = null

    init {
        eventName = "click_freq_activity_entrance_content"
        page_type = "freq"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = p_arrive_key
        // An empty channel id is recorded as "none".
        page_key = if (TextUtils.isEmpty(channerId)) "none" else channerId
        block_id = "none"
        block_type = "none"
        block = "top"
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentId, "btn"))
    }

}
