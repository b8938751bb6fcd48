/*
 * Holds a book detail response and turns its base64 payloads into a local book file.
 * saveHeaderToFile decodes headBase64 into a path built from the book directory, full_name and a
 * type-based extension. It writes only when no file exists there and the path resolves inside the
 * book directory. It then calls appendCap, which writes capBase64 as chapter 0 and has the native
 * core append it. getReviewerCount builds the review label shown for the comment count.
 */
package com.torbedor.read.kt.read.detail.model

import android.util.Base64

import androidx.annotation.Keep

import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean
import com.torbedor.iReader.tools.FILE
import com.torbedor.read.R

import java.io.File
import java.io.IOException
import java.io.Serializable

@Keep
data class BookDetailBodyInRead(
        val ranking: BookRankInfo?,
        val book_detail: BookDetailInRead,
        val comment: CommentData?,
        var download_info: DownloadBookBean?,
        var capBase64: String?,
        var headBase64: String?

) : Serializable {
    /**
     * The missing count is treated as 0 before comparing. For example, 1200 gives "999+ reviews",
     * 12 gives "12 reviews", and 0 or no comment data gives the give-comments prompt.
     */
    fun getReviewerCount() = when {
        comment?.page?.record_count ?: 0 > 0 -> {
            if (comment?.page?.record_count ?: 0 > 999)
                "999+ " + APP.getString(R.string.reviews)
            else
                "${comment?.page?.record_count ?: 0} ${APP.getString(R.string.reviews)}"
        }
        else -> APP.getString(R.string.give_comments)
    }

    private fun getBookPath(): String {
        // Type 0 maps to .ebk3 and every other type to .epub. appendCap reads this extension back
        // to choose the append call.
        return "${PATH.getBookDir()}${book_detail?.full_name}${(if (book_detail?.type == 0) ".ebk3" else ".epub")}"
    }

    private fun isInBookDir(path: String): Boolean {
        return try {
            // Canonical paths resolve ".." and links, so a full_name with separators can't escape
            // the directory. The separator is trimmed and re-added so a sibling folder sharing the
            // prefix doesn't match.
            val base = File(PATH.getBookDir()).canonicalFile.path.trimEnd(File.separatorChar)
            File(path).canonicalFile.path.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    fun saveHeaderToFile(): Boolean {
        if (headBase64 != null) {
            // An existing book file is left untouched, so the header and chapter are written at
            // most once per file.
            if (!FILE.isExist(getBookPath()) && isInBookDir(getBookPath())) {
                val bytes = Base64.decode(headBase64, Base64.DEFAULT)
                FILE.writeFile(bytes, getBookPath())
                appendCap()
            }
        }
        return false
    }

    private fun appendCap(): Boolean {
        if (capBase64 != null) {
            if (FILE.isExist(getBookPath())) {
                val path = PATH.getChapterPath(book_detail.id.toInt(), 0)
                if (!FILE.isExist(path)) {
                    val bytes = Base64.decode(capBase64, Base64.DEFAULT)
                    FILE.writeFile(bytes, path)
                }
                // Checked again because the write above may not have produced the file.
                if (FILE.isExist(path)) {
                    if ("epub"
                                    .equals(FILE.getExt(getBookPath()), true)) {
                        core.appendEpubFile(getBookPath(), path)
                    } else {
                        core.appendChapFile(getBookPath(), path, book_detail.id.toInt(), null)
                    }
                }
            }
        }
        return false
    }

}
