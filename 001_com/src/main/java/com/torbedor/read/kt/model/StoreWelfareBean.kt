/*
 * Store welfare bundle; the read-task list and sign total may be null.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep
import com.torbedor.read.kt.opt.readtime.ReadTaskList

@Keep
data class StoreWelfareBean(
    val isNewUser:Boolean = false,
    var read_welfare_get: ReadTaskList?,
    val sign_total: SignTotal?
)
