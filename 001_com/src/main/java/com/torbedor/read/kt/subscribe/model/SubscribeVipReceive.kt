/*
 * Wraps a single nullable desc string, so readers must handle null.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscribeVipReceive(
        val desc: String?
)
