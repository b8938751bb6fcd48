/*
 * Holds one existing subscription's fields, each a String, including expireData,
 * availableThisWeek, hasGetCount and subScribedId.
 */
package com.torbedor.read.kt.subscribe.model

data class TSubscribedItem constructor(
    val subscribeTitle: String,
    val expireData: String,
    val availableThisWeek: String,
    val hasGetCount: String,
    val subScribedId: String
)
