/*
 * Builds the start_pay analytics event and stamps its event time when it is constructed. The
 * companion factory fills in the recharge fields. On every call it also starts a new page-arrive
 * key, which it keeps in a mutable companion field.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class StartPay : EventModel() {
    var recharge_type: String? = ""
    var pay_amount: String? = ""
    var fee_id: String? = ""
    var recharge_page: String? = ""
    var order_id: String? = ""
    /**
     * Stays "none" unless the factory gets card info that is not blank; null, empty or
     * whitespace-only input keeps the default.
     */
    var card: String = "none"

    init {
        this.eventName = "start_pay"
        this.event_time = ActivityChecker.instance.currentTime().toString()
    }

    companion object {
        val RECHARGE_PAGE_ORDERPLUGIN = "orderplugin"
        val RECHARGE_PAGE_RECHARGE = "recharge"
        val RECHARGE_PAGE_OPERATIONACT = "operationact"
        var s_page_arrive_key = System.currentTimeMillis().toString()


        fun getStarPayEvent(
            type: String,
            payAmount: String? = null,
            feeId: String,
            page: String,
            orderId: String?,
            cardInfo: String?
        ): StartPay {
            val startPay = StartPay()
            startPay.fee_id = feeId
            startPay.pay_amount = payAmount
            startPay.recharge_type = type
            startPay.recharge_page = page
            startPay.order_id = orderId
            if (!cardInfo.isNullOrBlank()) {
                startPay.card = cardInfo
            }
            // Each call overwrites the shared key with the current millisecond time, so the key
            // copied into this event is also left in the companion field for later readers.
            s_page_arrive_key = System.currentTimeMillis().toString()
            startPay.page_arrive_key = s_page_arrive_key
            return startPay
        }

    }


}
