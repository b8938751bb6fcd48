package com.torbedor.read.kt.model

/**
 * Carries one Long value, isCountDown, which cannot change after construction.
 */
class EventCountDownTime(
    val isCountDown: Long
) {
}
