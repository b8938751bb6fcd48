/*
 * Wraps one first-recharge flag, kept from shrinking by @Keep.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class IsFirstRecharge(
    val is_first_recharge: Boolean
)
