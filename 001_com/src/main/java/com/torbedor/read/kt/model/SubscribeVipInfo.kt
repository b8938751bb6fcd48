/*
 * Subscription payload: data string, optional VIP info and a required cashier list.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class SubscribeVipInfo(
    val data: String,
    val vip_info: VipInfo?,
    val cashier_list: CashierInfo
)
