/*
 * Describes the subscription_failure event with the same fixed recharge type and "none" defaults;
 * failure type and code start empty and are set after construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SubscriptionFailure(
    val pay_amount: String? = "none",
    val fee_id: String? = "none",
    val inner_fee_id: String? = "none",
    val recharge_page: String
) : EventModel() {
    val recharge_type = "36"
    var pay_failure_type: String? = ""
    var pay_failure_code: String? = ""

    init {
        this.eventName = "subscription_failure"
        this.event_time = ActivityChecker.instance.currentTime().toString()
    }

}
