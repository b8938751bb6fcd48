/*
 * Holds the analytics payload for a click in the reading page's bulk-purchase block, with point id
 * 647. BaseReadModels receives the book fields. Init fixes the event name, block, timestamp and
 * the current reading-page arrival key. The purchase fields start empty or false and are public
 * vars, so they can be set after construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickReadPageReBulkChargeBlock(
    book_id: String,
    book_name: String,
    book_type: String,
    tg: String,
) : BaseReadModels(book_id, book_name, book_type, tg) {
    var buy_chapter_count: String? = "" // 购买章节数
    var is_auto_buy: Boolean = false // 是否开启自动购买
    var icoins_price: String? = "" // 金币原价
    var icoins_real_price: String? = "" // 优惠后金币现价
    var icoins_balance: String? = "" // 账户金币余额
    var ivouchers_balance: String? = "" // 账户金券余额
    var coupon_key: String? = "" // 优惠券id
    var coupon_name: String? = "" // 优惠券名称
    var ivouchers_pay_amount: String? = "" // 支付金券数
    var icoins_pay_amount: String? = "" // 支付金币数
    var button: String? = "" // 点击事件

    init {
        eventName = "click_Readpage_BulkCharge_Content"
        pointId = "647"
        block = "阅读页"
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key =
            EnterReadPage.s_page_arrive_key
    }
}
