/*
 * Pairs a user id with a VIP status code that may be null.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class VipSubscribeStatus(
    val vipStatus: Int?,
    val userId: String
)
