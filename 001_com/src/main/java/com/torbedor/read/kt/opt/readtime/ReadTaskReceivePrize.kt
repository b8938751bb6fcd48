/*
 * Keep-annotated data holder with one status field that defaults to 1.
 */
package com.torbedor.read.kt.opt.readtime

import androidx.annotation.Keep

@Keep
data class ReadTaskReceivePrize(
        val status: Int = 1
)
