/*
 * Wraps a JSON array in a list bean: the list carries the rank context itself, and each object
 * element becomes a new instance of the given builder class, created by reflection and built with
 * that same context.
 */
package com.torbedor.read.kt.bookstore.model

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean
import org.json.JSONArray

class BookStoreListModel<T> : BaseStoreItemBean() {
    var datas: MutableList<T>? = null

    companion object {
        @JvmStatic
        fun <V : IDataBuilder> buildListModel(jsonArray: JSONArray, type: String, style: String, rankName: String, rankId: String, position: Int, clazz: Class<V>): BookStoreListModel<V> {
            val model = BookStoreListModel<V>()
            model.mStyle = style
            model.mRankType = type
            model.mRankName = rankName
            model.mRankStyle = style
            model.mRankID = rankId
            model.mDataPosition = position
            model.datas = mutableListOf()

            // Every item gets the same position as the list, not its index in the array.
            for (i in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(i)?.let { json ->
                    // Items that cannot be instantiated or built are skipped
                    runCatching {
                        // The class needs a no-argument constructor; setting isAccessible lets a
                        // private one be used.
                        val constructor = clazz.getDeclaredConstructor()
                        constructor.isAccessible = true
                        model.datas?.add(constructor.newInstance().apply {
                            buildFrom(json, type, style, rankName, rankId, position)
                        })
                    }
                }
            }

            return model
        }
    }
}
