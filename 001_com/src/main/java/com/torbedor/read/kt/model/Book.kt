/*
 * Serializable book record. Gson maps the snake_case keys onto camelCase properties; tags and
 * coverUrl start empty.
 */
package com.torbedor.read.kt.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Book : Serializable {
    @SerializedName("download_url")
    var downloadUrl: String? = null
    @SerializedName("file_name")
    var fileName: String? = null
    var id = 0

    var lang = 0
    var name: String? = null
    var type = 0
    var tags: String? = ""
    @SerializedName("cover_url")
    var coverUrl: String? = ""

    companion object {
        /**
         * As a const, this compiles to a static field on Book, which Java serialization uses as
         * the version id.
         */
        const val serialVersionUID: Long = 5922541509726223869
    }
}
