/*
 * Copies the caller's list context onto the inherited bean fields; subclasses call it first, then
 * read their own JSON keys.
 */
package com.torbedor.read.kt.bookstore.model

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean
import org.json.JSONObject

open class BookStoreItemBase : BaseStoreItemBean(), IDataBuilder {
    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        // The style argument fills both mStyle and mRankStyle.
        mStyle = style
        mRankStyle = style
        mRankType = type
        mRankName = rankName
        mRankID = rankId
        mDataPosition = position
    }
}
