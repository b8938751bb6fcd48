/*
 * Value of three strings; only highLight is var, so it can be reassigned.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscribeTip(
        var highLight: String,
        val url: String,
        val desc: String
)
