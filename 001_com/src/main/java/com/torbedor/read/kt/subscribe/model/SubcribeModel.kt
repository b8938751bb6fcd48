/*
 * Finds runs of the digits 0 to 9 in a string, and defines Int codes for user vip status.
 */
package com.torbedor.read.kt.subscribe.model

fun getDigitIndexInStr(str: String): List<IndexData> {
    return ArrayList<IndexData>().also { list ->
        var starIndex = -1
        for ((i, c) in str.withIndex()) {
            if (c in '0'..'9') {
                if (starIndex == -1) starIndex = i
            } else if (starIndex != -1) {
                list.add(IndexData(starIndex, i - 1))
                starIndex = -1
            }
        }
        // Closes a run that reaches the end of the string. For example, "ab12c3" gives 2 3 and 5
        // 5.
        if (starIndex != -1) list.add(IndexData(starIndex, str.length - 1))
    }
}


/**
 * 用户vip状态
 */

/**
 * 未订阅
 */
const val VIP_STATUS_NO_SUBSCRIPTION = 0

/**
 * 订阅中
 */
const val VIP_STATUS_IN_SUBSCRIPTION = 1

/**
 *未用没过最大的宽限期未续费
 */
const val VIP_STATUS_SUBSCRIPTION_EXPIRE = 3

/**
 * 在最大的宽限期内未续费
 */
const val VIP_STATUS_SUBSCRIPTION_ARREARAGE = 2
