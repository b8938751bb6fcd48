/*
 * Holds a non-null title and moreId with a list of TBookForSubscribe entries.
 */
package com.torbedor.read.kt.subscribe.model

data class TSubscribeBookBody(
        val title: String,
        val moreId: String,
        val book: List<TBookForSubscribe>
)
