/*
 * Book list item whose JSON keys image, text and value fill the _kt properties through Gson;
 * fixData copies them into the BaseEntity setters.
 */
package com.torbedor.read.kt.model

import com.google.gson.annotations.SerializedName
import com.torbedor.iReader.nativeBookStore.model.BaseEntity

data class NewCommonBookItemBean(

    val chapter_count: Int,
    @SerializedName("image")
    val image_kt: String,
    val score: Double,
    @SerializedName("text")
    val text_kt: String,
    @SerializedName("value")
    val value_kt: Int,
    val value_type: String,
    val ext: NewBookExt? ,
    var rankIndex: Int = 0,// 排行 ： 第几个
    var show_popular_count: Int = 0)
    : BaseEntity() {
    fun fixData() {
        // value_kt is passed on as its decimal string, so 12 becomes "12".
        setValue(value_kt.toString())
        setImage(image_kt)
        setText(text_kt)
        setValueType(value_type)
    }
}
