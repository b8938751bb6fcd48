/*
 * Describes the start_subscription event: amounts and fee IDs default to "none", recharge page is
 * required, recharge_type is fixed at "36".
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class StartSubscription(
    val pay_amount: String? = "none",
    val fee_id: String? = "none",
    val inner_fee_id: String? = "none",
    val recharge_page: String
) : EventModel() {
    val recharge_type = "36"

    init {
        this.eventName = "start_subscription"
        this.event_time = ActivityChecker.instance.currentTime().toString()
    }

}
