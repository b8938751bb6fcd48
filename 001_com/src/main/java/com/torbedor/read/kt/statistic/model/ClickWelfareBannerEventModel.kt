package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 福利页 banner 点击事件
 */
class ClickWelfareBannerEventModel(url:String?, bannerId: String, type: String?) : EventModel()
{
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init
    {
        eventName = "click_welfare_content"
        page_type = "welfare_v2"
        page_key="none"
        page_number="1"
        block_id = "mid_banner"
        block = "Mid Banner"
        block_type = "ad"
        page = "福利页"
        event_time = ActivityChecker.instance.currentTime().toString()
        // Ties the click to the welfare-page visit whose key is current when this object is
        // constructed.
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(
            url, 0, bannerId, type))

    }
}
