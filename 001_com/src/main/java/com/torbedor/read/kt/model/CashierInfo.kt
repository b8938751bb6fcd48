/*
 * Wrapper holding a nullable VipProductCashierV2 list, annotated @Keep against code shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

@Keep
data class CashierInfo(
    val list: List<VipProductCashierV2>?
)
