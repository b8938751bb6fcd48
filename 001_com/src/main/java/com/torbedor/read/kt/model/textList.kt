/*
 * Wraps a mutable list of textItem entries; @Keep guards it against shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class textList(
    val textList: ArrayList<textItem>
)
