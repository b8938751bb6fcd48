/*
 * Wraps a single integer VIP status code with no other fields.
 */
package com.torbedor.read.kt.model

data class VipStatus(
    val vipStatus: Int
)
