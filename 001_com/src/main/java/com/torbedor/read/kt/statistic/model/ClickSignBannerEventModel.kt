/*
 * Builds the click event for the sign page's middle banner. The banner's url, id and content type
 * are packed into content, and the arrive key is shared with WelfareHomeEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSignBannerEventModel constructor(
    /** 	对某内容或按钮的读者操作名称	*/
    url: String?,
    /** 	内容或按钮id	*/
    bannerId: String?,
    /** 	区块内容类型		*/
    type: String
) : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_sign_content"
        page_type = "sign"
        page_key = "none"
        page_number = "1"
        block_id = "mid_banner"
        block = "Mid Banner"
        block_type = "ad"
        page = "签到页"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // url and bannerId may be null and go into ContentParam unchanged. type becomes the fourth
        // argument.
        content = ContentParam.toJsonStr(ContentParam(url, 0, bannerId, type))
    }
}
