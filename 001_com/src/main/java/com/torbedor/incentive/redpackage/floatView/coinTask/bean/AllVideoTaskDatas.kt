/*
 * Parcelable container for a timestamp, a duration, a rewarded flag, two per-circle coin lists and
 * the AllVideoTaskBean list; every field defaults to zero, false or empty.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AllVideoTaskDatas(
    var timestamp: Long = 0L,
    var duration: Long = 0L,
    var isRewarded: Boolean = false,
    val perCircleTotalCoinNum: ArrayList<Int> = ArrayList(),
    val perCircleLottieCoinNum: ArrayList<Int> = ArrayList(),
    val tasks: ArrayList<AllVideoTaskBean> = arrayListOf()
) : Parcelable
