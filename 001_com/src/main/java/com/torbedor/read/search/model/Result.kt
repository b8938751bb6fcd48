/*
 * Generic open response wrapper holding a typed body, a numeric code and a message.
 */
package com.torbedor.read.search.model

open class Result<T>(
    val body: T,
    val code: Int,
    val msg: String
)
