/*
 * Carries one Boolean, mRewarded, which cannot change after construction.
 */
package com.torbedor.read.kt.model

class EventCloseRewardedVideoAd(val mRewarded: Boolean) {
}
