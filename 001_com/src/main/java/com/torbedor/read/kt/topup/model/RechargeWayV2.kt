/*
 * Data model for one recharge way; the companion provides a fallback entry.
 */
package com.torbedor.read.kt.topup.model

data class RechargeWayV2(
    val weight: Int,
    val id: Int,
    var name: String?,
    var is_hot: Int,
    val content: String?,
    var jump_url: String?
) {
    companion object {
        /**
         * Custom getter, so each read builds a new instance and edits to its var fields never
         * leak.
         */
        val defaultRechargeWay: RechargeWayV2
            get() = RechargeWayV2(
                weight = 0,
                id = 36,
                name = "GooglePay",
                is_hot = 0,
                content = "",
                jump_url = "")
    }
}
