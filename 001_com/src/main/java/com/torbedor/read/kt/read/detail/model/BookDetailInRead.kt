/*
 * Serializable book detail whose helpers turn its fields into display strings through app string
 * resources.
 */
package com.torbedor.read.kt.read.detail.model

import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.model.Author

import java.io.Serializable

data class BookDetailInRead(
        val copyright_limited: Int,
        val is_kr_forbid: Boolean,
        val cover: String,
        val full_name: String,
        val authors: List<Author>,
        val description: String?,
        val popular_count: String,
        val tags: List<Tag>?,
        val id: String,
        val chapter_count: Int,
        val is_complete: Boolean,
        val score: Float,
        val lang: Int,
        val fee_unit: Int,
        val type: Int
) : Serializable {

    /**
     * Uses joinToString's default ", " separator, so an empty author list yields an empty string.
     */
    fun getAuthor() = authors.joinToString {
        it.name
    }

    /**
     * Fills the chapter-header template with chapter_count, then appends the finished or ongoing
     * label and a fixed trailing resource string.
     */
    fun getChapterTip() = "${
    String
            .format(APP.getString(R.string.book_detail_tab_chapter_header), chapter_count)} " +
            "· ${if (is_complete) APP.getString(R.string.book_status_finished) + "· " else APP.getString(R.string.book_status_ongoing) + ". "}${
            APP.getString(
                    R.string.book_detail_top_str4
            )
            }"

    /**
     * Rounds to one decimal using the default locale, so 8.46 becomes "8.5" and some locales use a
     * comma separator.
     */
    fun getScoreStr() = String.format("%.1f", score)
}
