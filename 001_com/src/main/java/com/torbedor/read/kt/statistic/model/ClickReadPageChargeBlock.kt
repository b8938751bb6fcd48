/*
 * Builds the reading-page chapter-start charge click event on top of BaseReadModels, which
 * receives the book arguments.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 *   点击章首 上报
 */
class ClickReadPageChargeBlock(book_id:String,book_name:String,book_type:String,tg:String):
    BaseReadModels(book_id,book_name,book_type,tg) {

        /**
         * These purchase details start as false or empty strings and are public vars, so callers
         * fill them in after construction.
         */
        var is_auto_buy :Boolean = false
        var icoins_price :String? = ""
        var coupon_name :String? = ""
        var icoins_balance :String? = ""
        var ivouchers_balance :String? = ""
        var icoins_pay_amount :String? = ""
        var ivouchers_pay_amount :String? = ""
        var button :String? = ""


        init {
            eventName = "click_Readpage_Charge_Content"
            // The event also carries a fixed pointId of "648", along with the name and block.
            pointId = "648"
            block = "章首"
            event_time = ActivityChecker.currentTime().toString()
            page_arrive_key = EnterReadPage.s_page_arrive_key
        }
}
