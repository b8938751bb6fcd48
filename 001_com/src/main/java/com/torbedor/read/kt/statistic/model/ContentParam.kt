package com.torbedor.read.kt.statistic.model

import org.json.JSONObject
import com.google.gson.Gson

data class ContentParam(var content: String?, var content_number: Int = 0, var content_id: String?, var content_type: String?) {


    /** The content types that are named through the enum rather than the constants. */
    enum class ContentParamTypeEnum { button }

    companion object {

        const val CONTENT_SURE = "sure"
        const val CONTENT_CLOSE = "close"
        const val CONTENT_MORE = "more"
        const val CONTENT_NONE = "none"
        const val CONTENT_READ_TASK = "task"
        const val CONTENT_CHANGE = "change"
        const val CONTENT_SIGN_IN = "signIn"
        const val CONTENT_TYPE_NONE = "none"
        const val CONTENT_TYPE_BOOK = "book"
        const val CONTENT_TYPE_DIAMOND = "diamond"
        const val CONTENT_TYPE_PAGE = "page"
        const val CONTENT_TYPE_BUTTON = "button"
        const val CONTENT_TYPE_CATEGORY = "category"
        const val CONTENT_TYPE_LINK = "link"
        const val CONTENT_TYPE_BANNER = "banner"

        /**
         * Returns an empty string for a null param. Otherwise every value is written as a string,
         * so content_number appears as text in the JSON.
         */
        fun toJsonStr(param: ContentParam?): String {
            return param?.run {
                val map = HashMap<String, String>()
                map["content"] = this.content.ifNull()
                // Stored one-based: a position of 0 is written as "1", and 2 is written as "3".
                map["content_number"] = (this.content_number + 1).toString()
                map["content_id"] = this.content_id.ifNull()
                map["content_type"] = this.content_type.ifNull()
                var str = ""
                try {
                    // Gson serialises the map, and JSONObject reparses it before emitting the
                    // final text; if either step throws, the empty string set above is returned.
                    str = JSONObject(Gson().toJson(map)).toString()
                } catch (e: Exception) {

                }
                return@run str
            } ?: ""
        }
    }
}
