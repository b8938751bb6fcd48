/*
 * Builds a book-store section from one JSON object: rank metadata and the position go into
 * inherited fields, and two item lists are parsed entry by entry through
 * BookStoreCommonItemBean.buildFrom. Instances made through buildFrom always have both lists
 * non-null.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class BookStoreCommonBean : BaseStoreItemBean() {

    var datas: MutableList<BookStoreCommonItemBean>? = null

    var titles: MutableList<BookStoreCommonItemBean>? = null

    companion object{

        @JvmStatic
        fun buildFrom(
            dataJo: JSONObject,
            type: String,
            style: String,
            name: String,
            rankId: String,
            position: Int
        ): BookStoreCommonBean {
            val bookStoreItemBean = BookStoreCommonBean()
            bookStoreItemBean.mStyle = type
            bookStoreItemBean.mRankType = type
            bookStoreItemBean.mRankName = name
            bookStoreItemBean.mRankStyle = style
            bookStoreItemBean.mRankID = rankId

            // Both lists start empty, so a missing "items" or "titles" array yields an empty list
            // rather than null.
            bookStoreItemBean.datas = mutableListOf()
            bookStoreItemBean.titles = mutableListOf()
            bookStoreItemBean.mDataPosition = position
            dataJo.optJSONArray("items")?.let { array ->
                for (i in 0 until array.length()) {
                    // optJSONObject returns null for entries that are not objects, and those are
                    // skipped; for example, [ {..}, 5, {..} ] adds two items.
                    array.optJSONObject(i)?.let {
                        bookStoreItemBean.datas?.add(
                            BookStoreCommonItemBean.buildFrom(it)
                        )
                    }
                }
            }
            dataJo.optJSONArray("titles")?.let { array ->
                for (i in 0 until array.length()) {
                    val jsonObject = array.optJSONObject(i)
                    jsonObject?.let {
                        bookStoreItemBean.titles?.add(
                            BookStoreCommonItemBean.buildFrom(jsonObject)
                        )
                    }
                }
            }

            return bookStoreItemBean

        }

    }
}
