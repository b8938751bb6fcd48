/*
 * Header item of type 6 shown above the mission's book rows.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailBooksTop(
    val book_title: String=""
) :
    BaseReadMissionDetailItem(6) {
}
