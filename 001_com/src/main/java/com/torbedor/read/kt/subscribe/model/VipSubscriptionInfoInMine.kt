/*
 * Holds one VIP subscription entry for display, and treats vipStatus 1 as available.
 */
package com.torbedor.read.kt.subscribe.model

data class VipSubscriptionInfoInMine(val productId: String, val nameShow: String,
        /**
         * 1：可设置
         */
        val vipStatus: Int) {
    fun isAvailable() = vipStatus == 1
}
