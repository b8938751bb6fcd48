/*
 * Parcelable holder pairing a timestamp, zero by default, with video task beans keyed by string.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SingleVideoTaskDatas(
    var timestamp: Long = 0,
    val tasks: HashMap<String, SingleVideoTaskBean> = HashMap()
) : Parcelable
