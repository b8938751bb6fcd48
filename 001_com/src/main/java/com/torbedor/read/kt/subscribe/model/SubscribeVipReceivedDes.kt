/*
 * Pairs a nullable desc string with a non-null Int amount.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscribeVipReceivedDes(
        val desc: String?,
        val amount: Int
)
