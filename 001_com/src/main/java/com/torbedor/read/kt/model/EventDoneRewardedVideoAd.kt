package com.torbedor.read.kt.model

/**
 * Carries an isExitReader flag together with two Int values, leftTime and totalTime.
 */
class EventDoneRewardedVideoAd(val isExitReader: Boolean, val leftTime: Int, val totalTime: Int) {
}
