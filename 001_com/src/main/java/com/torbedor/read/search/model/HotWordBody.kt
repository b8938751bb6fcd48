/*
 * Wraps the list of hot search words carried in a response body.
 */
package com.torbedor.read.search.model

data class HotWordBody(
    val word_list: List<HotWordItem>
)
