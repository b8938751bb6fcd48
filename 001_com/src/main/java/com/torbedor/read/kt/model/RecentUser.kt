/*
 * Immutable user entry with avatar, nickname, creation time, new-user fields, sharer and voucher
 * amount.
 */
package com.torbedor.read.kt.model

data class RecentUser(
    val avatar: String,
    val create_time: String,
    val new_user: String,
    val new_user_group: Int,
    val nick: String,
    val share_user: String,
    val voucher_amount: Int
)
