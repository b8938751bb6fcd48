/*
 * Describes the subscription_success event with the same fixed recharge type and "none" defaults;
 * the token starts empty and is assigned after construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class SubscriptionSuccess(
    val pay_amount: String? = "none",
    val fee_id: String? = "none",
    val inner_fee_id: String? = "none",
    val recharge_page: String
) : EventModel() {
    val recharge_type = "36"
    var token: String? = ""

    init {
        this.eventName = "subscription_success"
        this.event_time = ActivityChecker.instance.currentTime().toString()
    }

}
