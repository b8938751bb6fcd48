/*
 * Holds what is needed to open a book: its id, chapter, file name and type, plus fields recording
 * the page and deep link it was opened from.
 */
package com.torbedor.read.kt.model

import app.util2.StringUtil
import com.torbedor.iReader.app.PATH
import kotlin.math.max

data class OpenBookModel(val bookId: String) {

    var isSkipDetail: Boolean = false

    /**
     * chapIndex subtracts one and clamps at zero, so chapId 0 and 1 both give index 0.
     */
    var chapId: Int = 0
    var fullName: String? = ""
    var bookType: Int = 0
    var isOpenBook: Boolean = false
    var requestCode: Int = 0


    //章节下标
    val chapIndex get() = max(0, chapId - 1)

    /**
     * A bookType of 0 picks the .ebk3 extension; any other value picks .epub.
     */
    val filePathName get() = PATH.rain() + StringUtil.clean(fullName, true) + if (bookType == 0) ".ebk3" else ".epub"

    var prePageInfo: String? = ""
    var deepLinkUrl: String? = ""
    var deepLinkSource: String? = ""
    var fromPage: String? = ""
    var fromPageType: String? = ""
    var fromPageKey: String? = ""

    var is_deep_link: String? = ""
    var deep_link: String? = ""

}
