/*
 * Wraps VIP subscription data: the checks map status codes to states, and the two texts come from
 * the product ProductSelector picks from the cashier list, or are empty when none is found.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

import util.ProductSelector

@Keep
data class VipSubscribeInfo(
    val vip_info: VipInfo?,
    val cashier_list: CashierInfo,
    val rule_content: String?,
    val vip_status: Int,
    val expireDays: Int
) {
    fun isSubscribed(): Boolean {
        return vip_status == 1
    }

    fun isExpired(): Boolean {
        return vip_status == 3
    }

    fun isRenewalFailed(): Boolean {
        return vip_status == 2
    }

    fun isUnsubscribed(): Boolean {
        // Code 3 counts as both expired and unsubscribed, while code 2 counts as neither.
        return vip_status == 0 || vip_status == 3
    }

    fun isSubscribeInvalid(): Boolean {
        return vip_status != 1
    }

    val vipEnterText: String
        get() = cashier_list?.list?.let { ProductSelector.select(it)?.pkEntryShow } ?: ""
    val vipBubbleText: String
        get() = cashier_list?.list?.let { ProductSelector.select(it)?.pkBottomIconShow } ?: ""
}
