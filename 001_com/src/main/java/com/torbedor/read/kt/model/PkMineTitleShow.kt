/*
 * @Keep stops code shrinking from removing or renaming this class, which pairs a vip status code
 * with text.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class PkMineTitleShow(val vipStatus: Int, val content: String)
