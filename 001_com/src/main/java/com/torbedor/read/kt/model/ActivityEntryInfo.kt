/*
 * Pairs the nullable luck_draw_activity and reward_video_activity entries.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class ActivityEntryInfo(
val luck_draw_activity: luckDrawActivity?,
val reward_video_activity: RewardVideoInfo?
)
