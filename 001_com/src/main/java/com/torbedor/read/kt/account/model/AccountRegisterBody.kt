/*
 * Holds the fields for registering an account, including a nested token.
 */
package com.torbedor.read.kt.account.model

import androidx.annotation.Keep

@Keep
data class AccountRegisterBody(
    val name: String,
    val nick: String,
    val avatar: String,
    val status: Int,
    val zyeid: String,
    val sex: String,
    val fid: Int,
    val area: String,
    val language: String,
    val create_time: String,
    val reg_type: String,
    val token:AccountToken
)
