/*
 * Builds the analytics event for a click on the reader's single-chapter charge window. The init
 * block sets the fixed fields. getEvent then fills the book, chapter and payment values, replacing
 * each null text with "none". It also serializes the chapter count, start index and chosen action
 * into content through ContentParam.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickReadpageChargeV2Content : EventModel() {
    var cid = ""
    var chapName = ""
    val block_type = "charge_book"
    val block_id = "charge_book"
    var iconins_price = ""
    var coupon_name = "none"
    var icoins_balance = ""
    var ivouchers_balance = ""
    var icoins_pay_amount = ""
    var ivouchers_pay_amount = ""
    var content = ""
    var is_auto_buy = true

    init {
        eventName = "click_readpage_charge_v2_content"
        block = "章首"
        page_type = "reading"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }

    companion object {
        fun getEvent(
            bookId: String, cid: String,
            chapName: String?, iconins_price: String?, coupon_name: String?,
            icoins_balance: String?, ivouchers_balance: String?,
            icoins_pay_amount: String?,
            ivouchers_pay_amount: String?, chapterCount: String, startChapterIndex: Int, isNeedRecharge: Boolean, is_auto_buy: Boolean
        ): ClickReadpageChargeV2Content {
            val clickReadpageChargeV2Content = ClickReadpageChargeV2Content()
            clickReadpageChargeV2Content.chapName = chapName ?: "none"
            clickReadpageChargeV2Content.cid = cid
            clickReadpageChargeV2Content.page_key = bookId
            clickReadpageChargeV2Content.iconins_price = iconins_price ?: "none"
            // Unlike the other fields, a blank coupon is normalized too, so null, "" and "  " all
            // become "none".
            clickReadpageChargeV2Content.coupon_name = if (coupon_name == null || coupon_name.isBlank()) "none" else coupon_name
            clickReadpageChargeV2Content.icoins_balance = icoins_balance ?: "none"
            clickReadpageChargeV2Content.ivouchers_balance = ivouchers_balance ?: "none"
            clickReadpageChargeV2Content.icoins_pay_amount = icoins_pay_amount ?: "none"
            clickReadpageChargeV2Content.ivouchers_pay_amount = ivouchers_pay_amount ?: "none"
            // isNeedRecharge true logs "recharge", false logs "continueReading"; e.g. ("1", 5,
            // true) yields ContentParam("1", 5, "recharge", "button").
            val listContentParam =
                ContentParam(chapterCount, startChapterIndex, if (isNeedRecharge) "recharge" else "continueReading", "button")
            clickReadpageChargeV2Content.content = ContentParam.toJsonStr(listContentParam)
            // Replaces the default true, so the logged flag follows the caller's argument.
            clickReadpageChargeV2Content.is_auto_buy = is_auto_buy
            return clickReadpageChargeV2Content
        }
    }
}
