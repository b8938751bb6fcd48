/*
 * Immutable value pairing a resource's id, type and name with one SubscribeBook.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscribeSection(
        val resourceId: String,
        val type: String,
        val resourceName: String,
        val book: SubscribeBook
)
