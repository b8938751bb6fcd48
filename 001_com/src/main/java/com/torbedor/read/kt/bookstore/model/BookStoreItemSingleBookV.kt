/*
 * Builds a single-book entry from JSON keys that differ from the field names: "value", "image" and
 * "text" hold the id, picture and name, and the details sit under "ext".
 */
package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

class BookStoreItemSingleBookV : BookStoreItemBase() {
    var bookId = 0
    var score: String? = null
    var picUrl: String? = null
    var bookName: String? = null
    var description: String? = null
    var author: String? = null
    var bookType: Int = -1

    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        super.buildFrom(jsonObject, type, style, rankName, rankId, position)
        bookId = jsonObject.optInt("value")
        try {
            val scoreValue = jsonObject.optDouble("score")
            // A missing or non-numeric score gives NaN and leaves score null; 8.76 formats as
            // "8.8".
            if (!scoreValue.isNaN()) score = String.format("%.1f", scoreValue)
        } catch (e: Exception) {
        }
        picUrl = jsonObject.optString("image")
        bookName = jsonObject.optString("text")
        jsonObject.optJSONObject("ext")?.let {
            description = it.optString("description")
            author = it.optString("author")
            // bookType stays -1 only when "ext" is absent; an "ext" without "book_type" sets it to
            // 0.
            bookType = it.optInt("book_type")
        }
    }
}
