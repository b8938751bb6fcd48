/*
 * Carries hourly and daily ad counts, reward values, an ad id, a URL and two flags as one
 * immutable value.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class RewardVideoInfo(
    val adCountHour: Int,
    val adCountDay: Int,
    val rewardType: Int,
    val rewardCount: Int,
    val adId: Int,
    val rewardTotalCountDisplay: Int,
    val url: String,
    val adAuthority: Boolean,
    val adCountLimitToday: Boolean,
    val leftAdWatchCountDay: Int
)
