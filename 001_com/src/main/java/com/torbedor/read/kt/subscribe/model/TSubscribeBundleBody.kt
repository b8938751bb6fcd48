/*
 * Holds the subscribed entries, the offered subscriptions and a book list body together as one
 * immutable value.
 */
package com.torbedor.read.kt.subscribe.model

data class TSubscribeBundleBody constructor(
    val subscribedItem: List<TSubscribedItem>,
    val subscribeItem: List<TSubscribeItem>,
    val bookList: TSubscribeBookBody
)
