/*
 * Holds a DesKey string and a Data string, used as AccountRegisterBody's token.
 */
package com.torbedor.read.kt.account.model

data class AccountToken(
    val DesKey: String,
    val Data: String,
) {
}
