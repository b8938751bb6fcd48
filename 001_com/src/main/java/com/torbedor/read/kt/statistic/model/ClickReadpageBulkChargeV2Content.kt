/*
 * Builds the analytics event for a bulk chapter purchase click on the reader's chapter-head charge
 * window. The init block fills the fixed event name, block, page type, timestamp and arrival key.
 * getEvent then copies the caller's price, coupon and balance values in, writing "none" for each
 * null. It also packs the chapter count, start index and chosen action into content as JSON
 * through ContentParam.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickReadpageBulkChargeV2Content : EventModel() {
    var cid = ""
    var chapter = ""
    val block_type = "bulk_charge_book"
    val block_id = "bulk_charge_book"
    var iconins_price = ""
    var coupon_name = ""
    var icoins_balance = ""
    var ivouchers_balance = ""
    var ivouchers_pay_amount = ""
    var icoins_pay_amount = ""
    var content = ""
    var is_auto_buy = true

    init {
        eventName = "click_readpage_bulk_charge_v2_content"
        block = "章首"
        page_type = "reading"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key =
            if ("newbookdetail" == page_type) EnterBookDetailPage.s_page_arrive_key else EnterReadPage.s_page_arrive_key
    }

    /**
     * Always answers true, so this event counts as a pop-window event wherever EventModel checks
     * this.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }

    companion object {
        /**
         * bookId becomes page_key and cid is copied as given; a null coupon_name is logged as the
         * literal "none", not left empty.
         */
        fun getEvent(
            bookId: String, cid: String,
            chapterName: String?, iconins_price: String?, coupon_name: String?,
            icoins_balance: String?, ivouchers_balance: String?,
            icoins_pay_amount: String?,
            ivouchers_pay_amount: String?, chapterCount: String, startChapterIndex: Int, isPayNow: Boolean, is_auto_buy: Boolean
        ): ClickReadpageBulkChargeV2Content {
            val clickReadpageBulkChargeV2Content = ClickReadpageBulkChargeV2Content()
            clickReadpageBulkChargeV2Content.chapter = chapterName ?: "none"
            clickReadpageBulkChargeV2Content.cid = cid
            clickReadpageBulkChargeV2Content.page_key = bookId
            clickReadpageBulkChargeV2Content.iconins_price = iconins_price ?: "none"
            clickReadpageBulkChargeV2Content.coupon_name = coupon_name ?: "none"
            clickReadpageBulkChargeV2Content.icoins_balance = icoins_balance ?: "none"
            clickReadpageBulkChargeV2Content.ivouchers_balance = ivouchers_balance ?: "none"
            clickReadpageBulkChargeV2Content.ivouchers_balance = ivouchers_balance ?: "none"
            clickReadpageBulkChargeV2Content.icoins_pay_amount = icoins_pay_amount ?: "none"
            clickReadpageBulkChargeV2Content.ivouchers_pay_amount = ivouchers_pay_amount ?: "none"
            // isPayNow picks the action label, true giving "recharge" and false "continueReading";
            // e.g. chapterCount "10", startChapterIndex 3 and isPayNow false serialize
            // ContentParam("10", 3, "continueReading", "button") into content.
            val listContentParam =
                ContentParam(chapterCount, startChapterIndex, if(isPayNow)"recharge" else   "continueReading", "button")
            clickReadpageBulkChargeV2Content.content = ContentParam.toJsonStr(listContentParam)
            clickReadpageBulkChargeV2Content.is_auto_buy = is_auto_buy
            return clickReadpageBulkChargeV2Content
        }
    }
}
