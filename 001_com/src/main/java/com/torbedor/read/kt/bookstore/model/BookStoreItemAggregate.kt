/*
 * Builds an aggregate store entry from JSON: the base sets the shared context, then its own fields
 * are read, and an optional nested "book" object is built as a rank book.
 */
package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

class BookStoreItemAggregate : BookStoreItemBase() {
    var resourceId = 0
    var resourceName: String? = null
    var type: String? = null
    var book: BookStoreItemRankBook? = null

    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        super.buildFrom(jsonObject, type, style, rankName, rankId, position)

        resourceId = jsonObject.optInt("resourceId")
        resourceName = jsonObject.optString("resourceName")
        this.type = jsonObject.optString("type")
        jsonObject.optJSONObject("book")?.let {
            book = BookStoreItemRankBook().apply {
                // The nested book receives the type argument passed in, not the "type" value read
                // from the JSON.
                buildFrom(it, type, style, rankName, rankId, position)
            }
        }
        // Without a nested book, mBookID is the empty string rather than null.
        mBookID = book?.bookId?.toString() ?: ""
    }
}
