/*
 * Builds the tracking record for tapping the claim button on the voucher compensation popup; every
 * field is a fixed literal except the event time and the arrival key taken from
 * ShowRecommendBookEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 点击代金券弹窗领取按钮模型
 * */
class ClickCompensateEventModel:EventModel() {

    companion object{
        /**
         * Holds the millisecond time, as text, at which the companion object is first loaded; this
         * record's own arrival key comes from another model.
         */
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    var window_name:String? = null
    var window_type:String? = null
    var window_config_id:String? = null
    var content:String?= null

    override fun isPopWindowEvent() = true

    init {
        eventName = "click_window"
        window_name = "内容文案：非常抱歉，原會員訂閱已下線，我們將賠償xxx代金券到您的帳戶，以便你能繼續閱讀站內豐富的內容 感謝理解，訂閱會員權益更新後將會重新亮相，敬請期待"
        window_type = "compensate"
        window_config_id = "compensate"
        page_type = "popup_window"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam("領取代金券", 0, "sure","button"))
    }

}
