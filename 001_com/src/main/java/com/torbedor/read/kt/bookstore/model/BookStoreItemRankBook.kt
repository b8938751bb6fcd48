/*
 * Builds one book entry of a ranking from JSON and copies its numeric id into the inherited string
 * id.
 */
package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

class BookStoreItemRankBook : BookStoreItemBase() {
    var bookName: String? = null
    var bookId = 0
    var picUrl: String? = null
    var tag: String? = null

    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        super.buildFrom(jsonObject, type, style, rankName, rankId, position)
        bookId = jsonObject.optInt("bookId")
        // A missing "bookId" gives 0, so mBookID becomes "0" rather than empty.
        mBookID = bookId.toString()
        bookName = jsonObject.optString("bookName")
        picUrl = jsonObject.optString("picUrl")
        tag = jsonObject.optString("tag")
    }
}
