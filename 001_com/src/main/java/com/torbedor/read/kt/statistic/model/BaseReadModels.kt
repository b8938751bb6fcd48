/*
 * Base event for the reader screen: it fixes the page and page type and keys the page by book id,
 * with an optional chapter id and name.
 */
package com.torbedor.read.kt.statistic.model

open class BaseReadModels(val book_id: String, val book_name: String,
                          val book_type: String, val tg: String) : EventModel() {

    var cid: String? = ""
    var chapter: String? = ""//章节名

    init {
        page = "阅读器"
        page_type = "reading"
        page_key = book_id //书id
    }


    fun setFromParam(fromPage: String, fromPageType: String, fromPageKey: String) {
        from_page = fromPage
        from_page_type = fromPageType
        from_page_key = fromPageKey
    }

}
