/*
 * Builds the analytics event for a recharge choice in the reader's bulk purchase flow. The
 * constructor sets page and page_key, and getEvent adds the payment method. With a ChargeBean it
 * also records the top-up voucher value and a package label in content; without one, content keeps
 * only the payment method, with an empty label and id.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.iReader.nativeBookStore.model.ChargeBean

class ClickReadpageBulkRechargeContent(bookName: String?, bookId: String, button: String?, pageStr: String?,actId:String?) :
    EventModel() {
    var top_up_card_ivouchers = "none"
    var payment_method = ""
    val block_id="bulk_readpage_recharge"
    val new_user_ivouchers ="none"
    var content: String = ""
    val block_type: String

    init {
        eventName = "click_readpage_bulk_recharge_content"
        block = "章首"
        page_type = "reading"
        // A non-null pageStr wins as page name, else the book name, else an empty string.
        if (pageStr != null) {
            page = pageStr
        }else{
            page =bookName ?:""
        }
        block_type = "bulk_readpage_recharge"
        // An activity id prefixes the key, e.g. actId "a1" and bookId "b9" give "a1_b9".
        if(actId!=null){
            page_key =actId+"_"+ bookId
        }else {
            page_key = bookId
        }

        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key =
            if ("newbookdetail" == page_type) EnterBookDetailPage.s_page_arrive_key else EnterReadPage.s_page_arrive_key
    }

    companion object {
        fun getEvent(
            bookName: String?, bookId: String,
            paymentMethod: String, button: String, chargeBean: ChargeBean?, pageStr: String,actId:String
        ): ClickReadpageBulkRechargeContent {

            val clickReadpageChargeContent = ClickReadpageBulkRechargeContent(bookName, bookId, button, pageStr,actId)
            clickReadpageChargeContent.payment_method = paymentMethod

            chargeBean?.apply {
                clickReadpageChargeContent.top_up_card_ivouchers = this.topupCardIVouchers.toString()
                // Joins price, coins and vouchers, e.g. mDoloar 4.99, iCoins 500, iVouchers 50
                // give "4.99_500icoins_50ivouchers"; the index is fixed at 0.
                val conteParam = ContentParam(this.mDoloar.toString() + "_" + this.iCoins + "icoins_" + this.iVouchers + "ivouchers",
                    0, this?.mID, paymentMethod)
                clickReadpageChargeContent.content = ContentParam.toJsonStr(conteParam)
            } ?: run {
                clickReadpageChargeContent.content = ContentParam.toJsonStr(ContentParam("", 0, "", paymentMethod))
            }
            return clickReadpageChargeContent
        }
    }
}
