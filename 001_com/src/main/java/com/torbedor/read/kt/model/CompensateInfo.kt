/*
 * Holds a compensation amount as a Float plus an integer count of remaining days.
 */
package com.torbedor.read.kt.model

data class CompensateInfo(val amount: Float, val remainingDays: Int)
