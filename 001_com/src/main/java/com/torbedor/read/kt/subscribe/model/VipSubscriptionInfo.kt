/*
 * Holds one VIP subscription's product, status, period timestamps, amounts and cycle type.
 */
package com.torbedor.read.kt.subscribe.model

data class VipSubscriptionInfo(
    val productId: String,
    val nameShow: String,
    val vipStatus: Int,
    val periodStartTime: Long,
    val periodExpireTime: Long,
    val remainAmount: Int,
    val receivedAmount: Int,
    val cycleType: Int
) {
    fun isAvailable(): Boolean {
        // True only for status 1, a non-empty productId and a positive expiry time.
        return vipStatus == 1 && productId.isNotEmpty() && periodExpireTime > 0L
    }
}
