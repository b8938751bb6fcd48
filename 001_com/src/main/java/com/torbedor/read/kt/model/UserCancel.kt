/*
 * Carries a cancellation status, a countdown and a nullable date, all required at construction.
 */
package com.torbedor.read.kt.model

data class UserCancel(
    val cancelStatus : Int,
    val cancelCountDown : Int,
    val cancelDate : String?
)
