/*
 * Turns one block of home-page store JSON into list beans and appends them to the caller's list.
 * parseData picks a branch from type (and, for sections, from style) and reads that branch's
 * array. It builds one child per JSON object through the child class's no-argument constructor and
 * the IDataBuilder buildFrom call. It then wraps the children in a BookStoreListModel carrying the
 * block's name, rankId and position. addItemBarBean appends a separate bar header bean with the
 * same labels; parseData never calls it, so a caller wanting a header must add it first, since
 * both methods only append to the list passed in.
 */
package com.torbedor.read.kt.bookstore.model

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean
import org.json.JSONArray
import org.json.JSONObject

class HomeDataParseHelper {
    companion object {

        /**
         * Appends a bar bean with style "STYLE_BAR" and the more flag set to true. It returns that
         * same instance, so the caller can still change it after it is in the list. Because it
         * appends at the end, it must be called before parseData for the bar to sit above its
         * block.
         */
        @JvmStatic
        fun addItemBarBean(
            beans: MutableList<BaseStoreItemBean>,
            name: String,
            type: String,
            style: String,
            rankId: String,
            position: Int
        ): StoreItemBarBean {
            val bar = StoreItemBarBean()
            bar.mStyle = "STYLE_BAR"
            bar.mDataPosition = position
            bar.mRankName = name
            bar.mRankID = rankId
            bar.mRankType = type
            bar.mRankStyle = style
            bar.setMore(true)
            beans.add(bar)
            return bar
        }

        /**
         * Adds at most one BookStoreListModel to beans. Nothing is added when type is not
         * "section", "ranking" or "aggregate", or when a section's style is not the single-book
         * vertical row. Nothing is added either when the branch's array is missing or empty,
         * because the ?: return and the length checks leave the whole function. name is read with
         * optString, so a missing "name" key does not throw.
         */
        @JvmStatic
        fun parseData(
            beans: MutableList<BaseStoreItemBean>,
            dataJo: JSONObject,
            type: String,
            style: String,
            rankId: String,
            position: Int
        ) {
            val name = dataJo.optString("name")
            when (type) {
                "section" -> when (style) {
                    "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW" -> {
                        // The array key follows the branch: "items" here, "ranking" and
                        // "aggregate" in the branches below.
                        val itemsArray: JSONArray =
                            dataJo.optJSONArray("items") ?: return
                        if (itemsArray.length() <= 0) {
                            return
                        }
                        // The style string fills both mStyle and mRankStyle; datas starts as an
                        // empty list so the loop below has somewhere to add.
                        val model = BookStoreListModel<BaseStoreItemBean>().apply {
                            mStyle = "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW"
                            mRankType = "section"
                            mRankName = name
                            mRankStyle = "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW"
                            mRankID = rankId
                            mDataPosition = position
                            datas = mutableListOf()
                        }
                        // Entries that are not JSON objects give null from optJSONObject and are
                        // skipped, so the model can hold fewer children than the array has
                        // entries.
                        repeat(itemsArray.length()) {
                            val item = itemsArray.optJSONObject(it)
                            if (item != null) {
                                // runCatching swallows any failure from the reflection or from
                                // buildFrom. Since buildFrom runs inside apply before add is
                                // called, a child that fails to build is never added and the loop
                                // goes on to the next entry.
                                kotlin.runCatching {
                                    val bookStoreItemSingleBookV =
                                        BookStoreItemSingleBookV::class.java
                                    val constructor: java.lang.reflect.Constructor<BookStoreItemSingleBookV> =
                                        bookStoreItemSingleBookV.getDeclaredConstructor().apply {
                                            isAccessible = true
                                        }
                                    model.datas?.add(constructor.newInstance().apply {
                                        (this as IDataBuilder).buildFrom(
                                            item,
                                            "section",
                                            "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW",
                                            name,
                                            rankId,
                                            position
                                        )
                                    })

                                }
                            }

                        }
                        // The section model is added even if every child failed, leaving datas
                        // empty; only the aggregate branch checks the size after building.
                        beans.add(model)
                    }
                }
                "ranking" -> {
                    val itemsArray: JSONArray =
                        dataJo.optJSONArray("ranking") ?: return
                    if (itemsArray.length() <= 0) {
                        return
                    }
                    // Ranking children are BookStoreItemRank objects, and "ranking" serves as
                    // style, type and rank style alike.
                    val model = BookStoreListModel<BaseStoreItemBean>().apply {
                        mStyle = "ranking"
                        mRankType = "ranking"
                        mRankName = name
                        mRankStyle = "ranking"
                        mRankID = rankId
                        mDataPosition = position
                        datas = mutableListOf()
                    }
                    repeat(itemsArray.length()) {
                        val item = itemsArray.optJSONObject(it)
                        if (item != null) {
                            kotlin.runCatching {
                                val bookStoreItemAggregate = BookStoreItemRank::class.java
                                val constructor: java.lang.reflect.Constructor<BookStoreItemRank> =
                                    bookStoreItemAggregate.getDeclaredConstructor().apply {
                                        isAccessible = true
                                    }
                                model.datas?.add(constructor.newInstance().apply {
                                    (this as IDataBuilder).buildFrom(
                                        item,
                                        "ranking",
                                        "ranking",
                                        name, rankId, position
                                    )
                                })
                            }

                        }

                    }
                    beans.add(model)
                }
                "aggregate" -> {
                    val itemsArray: JSONArray =
                        dataJo.optJSONArray("aggregate") ?: return
                    if (itemsArray.length() <= 0) {
                        return
                    }
                    val model = BookStoreListModel<BaseStoreItemBean>().apply {
                        mStyle = "aggregate"
                        mRankType = "aggregate"
                        mRankName = name
                        mRankStyle = "aggregate"
                        mRankID = rankId
                        mDataPosition = position
                        datas = mutableListOf()
                    }
                    repeat(itemsArray.length()) {
                        val item = itemsArray.optJSONObject(it)
                        if (item != null) {
                            kotlin.runCatching {
                                val bookStoreItemAggregate = BookStoreItemAggregate::class.java
                                val constructor: java.lang.reflect.Constructor<BookStoreItemAggregate> =
                                    bookStoreItemAggregate.getDeclaredConstructor().apply {
                                        isAccessible = true
                                    }
                                model.datas?.add(constructor.newInstance().apply {
                                    (this as IDataBuilder).buildFrom(
                                        item,
                                        "aggregate",
                                        "aggregate",
                                        name,
                                        rankId,
                                        position
                                    )
                                })
                            }
                        }
                    }
                    // Aggregate children are trimmed to a multiple of four before the model is
                    // added. For example, 9 built children give start 9, so only index 8 is
                    // removed and 8 remain; 12 stay as they are because 12 % 4 is 0.
                    if (model.datas != null) {
                        if (model.datas!!.size > 0) {
                            // drop trailing items so the count is a multiple of four
                            if (model.datas!!.size % 4 > 0) {
                                var end: Int = model.datas!!.size
                                // For example, 7 items give start 5. The loop then removes indexes
                                // 6, 5 and 4, which leaves 4 items. With fewer than 4 items, every
                                // item is removed and the empty model is not added.
                                val start = model.datas!!.size - model.datas!!.size % 4 + 1
                                while (end >= start) {
                                    // end - 1 is always the current last index, since each pass
                                    // shrinks the list by one; the cast holds because this branch
                                    // only adds BookStoreItemAggregate objects.
                                    model.datas?.remove(model.datas!![end - 1] as BookStoreItemAggregate)
                                    end--
                                }
                            }
                            if (model.datas!!.size > 0) {
                                beans.add(model)
                            }
                        }
                    }
                }
            }
        }
    }
}
