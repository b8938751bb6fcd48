/*
 * Holds a title and rule text tagged by langue; @Keep guards it against shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class textItem(
    val langue: String,
    val title: String,
    val rule: String
)
