/*
 * Builds a ranking entry from JSON, including its list of books, each built as a rank book with
 * the same type, style, name, id and position as the ranking.
 */
package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

class BookStoreItemRank : BookStoreItemBase() {
    var rankingRuleId = 0
    var rankingId = 0
    var rankingName: String? = null
    var rankingType: String? = null
    var rankingTypeName: String? = null
    var bookList: MutableList<BookStoreItemRankBook>? = null
    var isSelected = false

    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        super.buildFrom(jsonObject, type, style, rankName, rankId, position)
        rankingRuleId = jsonObject.optInt("rankingRuleId")
        rankingId = jsonObject.optInt("rankingId")
        rankingName = jsonObject.optString("rankingName")
        rankingType = jsonObject.optString("rankingType")
        rankingTypeName = jsonObject.optString("rankingTypeName")
        // The list is replaced on every build, so rebuilding the same object does not append
        // duplicates; a missing "bookList" leaves it empty, not null.
        bookList = mutableListOf()
        jsonObject.optJSONArray("bookList")?.also {
            for (i in 0 until it.length()) {
                // Entries that are not JSON objects are skipped.
                val item = it.optJSONObject(i) ?: continue
                bookList?.add(BookStoreItemRankBook().apply {
                    buildFrom(item, type, style, rankName, rankId, position)
                })
            }
        }
    }
}
