package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 任务成功落袋，传递的显示典字的数据
 */
@Parcelize
data class FullScreenTaskData(var time: Long = 0, var userId: String = "") : Parcelable
