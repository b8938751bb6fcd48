/*
 * Keep-annotated data holder for one reading-time task.
 */
package com.torbedor.read.kt.opt.readtime

import androidx.annotation.Keep

@Keep
data class ReadTimeTask(val readTimeConfig: Int,
                        val step: Int,
                        val countDown: Int,
                        val nextTaskIndex: Int,
                        val haveAmount: Int,
                        val amount: Int
) {
    /**
     * Converts the minute requirement to seconds, so 5 becomes 300.
     */
    val readTimeConfigSec: Int
        get() = readTimeConfig * 60
    /**
     * Declared in the body, so equals and copy ignore it.
     */
    var isFinished = false
}
