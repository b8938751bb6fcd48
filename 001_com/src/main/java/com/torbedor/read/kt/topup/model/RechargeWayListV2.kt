/*
 * Recharge ways plus saved cards; show_type defaults to 3 when omitted.
 */
package com.torbedor.read.kt.topup.model

data class RechargeWayListV2(
    val show_type: Int = 3,
    val recharge_list: List<RechargeWayV2>,
    val paymentTokenID: MutableList<PayMaxCreditCard>?,
)
