/*
 * Immutable record of one top-up card entry, with equality, copy and toString generated over all
 * twenty properties.
 */
package com.torbedor.read.kt.model

/**
 * Times and the limit value are kept as strings, and the nullable fields may be absent.
 */
data class TopUpCardItem(
    val key: String,
    val id: Int,
    val originId: Int?,
    val expireTime: String,
    val discount: Float,
    val version: String?,
    val voucherDesc: String?,
    val user: String?,
    val grantType: Int?,
    val voucherLimitType: Int?,
    val grantTime: String,
    val voucherName: String?,
    val voucherType: Int?,
    val area: String?,
    val channel: String?,
    val useTime: String?,
    val local: String?,
    val voucherLimitValue: String,
    val status: Int,
    val origin: String
)
