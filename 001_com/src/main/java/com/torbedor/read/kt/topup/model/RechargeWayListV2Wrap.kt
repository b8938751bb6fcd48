/*
 * Wrapped recharge ways; show_type defaults to 3 when it is omitted.
 */
package com.torbedor.read.kt.topup.model

data class RechargeWayListV2Wrap(
    val show_type: Int = 3,
    val recharge_list: List<RechargeWayWrapV2>
)
