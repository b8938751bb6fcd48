/*
 * Holds one book record as a data class, whose constructor properties get a generated equals,
 * hashCode, copy and toString. All properties are read-only except chapterContent and chapterName,
 * which are nullable vars that can be set after construction. The only method passes
 * displayBookName to PATH.getBookNameNoQuotation and returns its result.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.core.serializedEpub.bean.RelateResource
import com.torbedor.iReader.app.PATH

/**
 * Properties typed Any are non-null, so each needs some value at construction. Because
 * chapterContent and chapterName take part in equals and hashCode, changing them while the object
 * sits in a hash-based collection breaks lookups.
 */
data class RecBookSheetItem(
    val age: Int,
    val authorInfoList: List<AuthorInfo>,
    val basePrice: Any,
    val bookAuthor: String,
    val bookDescription: String,
    val bookId: Int,
    val bookName: String,
    val bookType: Int,
    val chapterBegin: Int,
    val chapterCount: Int,
    val chapterPrice: Any,
    val chapterPriceUnit: Int,
    val completeState: String,
    val copyBelong: String,
    val copyrightCode: Int,
    val corner: Int,
    val currency: String,
    val displayBookName: String,
    val displayCategory: List<DisplayCategory>,
    val ebk3FileSize: Int,
    val ebk3Url: String,
    val ext: String,
    val feeUnit: Int,
    val freeEndtime: Any,
    val freeStarttime: Any,
    val headUrl: Any,
    val id: Int,
    val isFree: Boolean,
    val isMonthly: Int,
    val isVouchers: Int,
    val isbn: String,
    val lang: Int,
    val lastChapterTime: String,
    val padAttemptEpubFilesize: Int,
    val padAttemptEpubUrl: Any,
    val padWholeEpubFilesize: Int,
    val padWholeEpubUrl: Any,
    val phoneAttemptEpubFilesize: Int,
    val phoneAttemptEpubUrl: Any,
    val phoneWholeEpubFilesize: Int,
    val phoneWholeEpubUrl: Any,
    val picUrl: String,
    val popularCount: Int,
    val popularCountStr: String,
    val porn: Int,
    val preferentialType: Int,
    val price: Double,
    val promo_end_time: Any,
    val promo_start_time: Any,
    val promo_type: Int,
    val pub_chapter_price: Double,
    val pub_price: Double,
    val publisher: String,
    val putAwayDate: String,
    val relResource: List<RelateResource>,
    val resourseId: Int,
    val saleArea: List<String>,
    val score: Double,
    val tag: String,
    val valid: String,
    val wordCount: Int,
    var chapterContent: String?,
    var chapterName: String?,
) {

    // Uses displayBookName, not bookName, as its input.
    fun getBookNameNoQuotation(): String {
        return PATH.getBookNameNoQuotation(displayBookName)
    }
}
