/*
 * Carries a renewal's buy and expiry times, in raw and display form, plus a product type.
 */
package com.torbedor.read.kt.model

data class UserRenewInfo(
    val buyTime: String?,
    val expireTime: String?,
    val buyTimeShow: String?,
    val expireTimeShow: String?,
    val productType: Int
)
