/*
 * Tracks deep reading of one book: the read-time event's fields under this class's own event name
 * and point id, which this init sets after the parent's init has run.
 */
package com.torbedor.read.kt.statistic.model

open class DeepReadEventModel(book_id: String? = "none", book_name: String? = "none") : ReadTimeEventModel(
        book_id,
        book_name
) {
    init {
        eventName = "deep_Read"
        pointId = "775"
    }
}
