/*
 * Carries two book lists, which stay null when absent, and two counters that default to zero.
 */
package com.torbedor.read.kt.delayunlock.bean

import androidx.annotation.Keep

@Keep
data class DelayUnlockBody(
    val wait_read_list: List<DelayUnlockBook>? = null,
    val wait_lock_list: List<DelayUnlockBook>? = null,
    val expire_time: Int = 0,
    val count_per_day: Int = 0
)
