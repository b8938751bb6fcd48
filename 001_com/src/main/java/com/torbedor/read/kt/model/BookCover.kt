/*
 * Serializable record pairing a book id with its picture URL.
 */
package com.torbedor.read.kt.model

import java.io.Serializable

data class BookCover(
    val book_id: String,
    val pic_url: String
):Serializable
