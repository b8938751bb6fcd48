/*
 * Pairs display text with an image URL; @Keep protects the class from removal or renaming during
 * shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class PkRightShow(val content: String, val imgUrl: String)
