/*
 * Wraps a list of VipProductCashierV2 entries in one object.
 */
package com.torbedor.read.kt.subscribe.model

data class VipProductInRead(
    val list: List<VipProductCashierV2>
)
