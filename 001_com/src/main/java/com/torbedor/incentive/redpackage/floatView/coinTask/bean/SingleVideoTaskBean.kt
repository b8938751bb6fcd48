package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A watch-one-video task: the video it is bound to, the coins it gives, the seconds to watch and
 * the seconds watched so far.
 */
@Parcelize
data class SingleVideoTaskBean(
    val taskVideoId: String = "",
    val dramaId: String = "",
    val taskCoinNum: Int = 0,
    val taskTime: Int = 0,
    var watchedTime: Long = 0L
) : Parcelable
