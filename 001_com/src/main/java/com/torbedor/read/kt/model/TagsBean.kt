/*
 * Store item that gathers trimmed tag strings from a JSON array into its mutable tag list.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean
import org.json.JSONArray

data class TagsBean(
        val tagList: MutableList<String> = ArrayList()
) :
    BaseStoreItemBean() {

    /**
     * A null array adds nothing, and repeated calls append to earlier tags without removing
     * duplicates.
     */
    fun buildFrom(jsonArray: JSONArray?) {
        jsonArray?.let {
            val length = jsonArray.length()
            for (i in 0 until length) {
                val str = jsonArray.optString(i)
                tagList.add(str.trim())
            }
        }
    }

}
