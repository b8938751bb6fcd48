package com.torbedor.read.kt.statistic.model

import android.text.TextUtils
import timing.TimeSource

class ClickFreqRewardedVideoEventModel(contentStr:String,contentId:String,channerId:String,p_arrive_key:String):EventModel() {

    override fun isPageShowEvent() = true

    var block_id: String? = null
    var block_type: String? = null
    var content:String? = null

    init {
        eventName = "click_freq_activity_entrance_content"
        setPage_type("freq")
        setEvent_time(TimeSource.currentTime().toString())
        // The arrival key comes from the caller here, not from a shared companion field.
        setPage_arrive_key(p_arrive_key)
        // An empty or null channel id is reported as "none" so page_key is never blank.
        setPage_key(if (TextUtils.isEmpty(channerId)) "none" else channerId)
        block_id = "none"
        block_type = "none"
        setBlock("top")
        content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentId, "btn"))
    }

}
