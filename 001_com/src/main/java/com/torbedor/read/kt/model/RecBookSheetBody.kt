/*
 * Recommended-book sheet data with an optional button description.
 */
package com.torbedor.read.kt.model

data class RecBookSheetBody(
    var book_recommend_get: MutableList<RecBookSheetItem>?,
    var btnDesc: BtnDesc?
) {
    fun hasRecBook(): Boolean {
        // Null or empty book lists both yield false.
        return !(book_recommend_get == null || book_recommend_get?.isEmpty() == true)
    }
}
