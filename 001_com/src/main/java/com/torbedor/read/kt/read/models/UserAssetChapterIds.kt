/*
 * Wraps a list of chapter IDs; @Keep preserves its field name.
 */
package com.torbedor.read.kt.read.models

import androidx.annotation.Keep

@Keep
data class UserAssetChapterIds(
    val chapterIdList: ArrayList<Int>,
)
