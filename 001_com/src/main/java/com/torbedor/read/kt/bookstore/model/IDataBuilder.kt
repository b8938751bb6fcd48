package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

/** A store item that fills itself from its JSON and the section it stands in. */
interface IDataBuilder {
    fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int)
}
