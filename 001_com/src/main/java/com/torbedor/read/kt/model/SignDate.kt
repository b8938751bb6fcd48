package com.torbedor.read.kt.model

import androidx.annotation.Keep

/**
 * Kept from shrinking so its property names still match the fields it is mapped from by
 * reflection.
 */
@Keep
data class SignDate(
    var signStatus: Int,//0未签到 1已签到
    val currentGift:String,
    val isToday:Int,//1 ：今日 0：非今日
    val signDate: String //yyyy-MM-dd
)
