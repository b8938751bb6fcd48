/*
 * One right tip: required text plus an icon that may be null.
 */
package com.torbedor.read.kt.topup.model

data class VipRightTip(
    val icon: String?,
    val tip: String,
)
