/*
 * Holds prize-arrival texts and a countdown number as an immutable value.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class PrizeInfo(
    val prizeArrivalText: String,
    val prizeArrivalRedPacketText: String,
    val prizeArrivalButtonText: String,
    val countDownNum: Int
)
