/*
 * Immutable pair of integers; @Keep shields the class from code shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class ExtContent(
    val user_curr_min: Int,
    val max_curr_min: Int
)
