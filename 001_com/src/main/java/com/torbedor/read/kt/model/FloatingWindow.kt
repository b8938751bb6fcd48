/*
 * Countdown, integer discount and native URL; @Keep protects it from shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class FloatingWindow(
    val countDown: Int,
    val discount: Int,
    val nativeUrl: String
)
