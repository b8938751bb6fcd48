package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The gold (coin) task as kept between sessions: the user it belongs to, the coins collected in
 * this round against the round's total, and the daily reward count against its limit.
 */
@Parcelize
data class GoldTaskData(
    var userId: String = "",
    var hasTask: Boolean = false,
    var coinProcess: Int = 0,
    var coinTotal: Int = 0,
    var currentCircle: Int = 0,
    var rewardLimitCount: Int = 0,
    var rewardedCount: Int = 0,
    var amount: Int = 0,
    var limitTime: Int = 0,
    var serverTime: Long = 0L,
    var goldFloatRemainder: Int = -1,
    var goldRewardViewShowing: Boolean = false
) : Parcelable
