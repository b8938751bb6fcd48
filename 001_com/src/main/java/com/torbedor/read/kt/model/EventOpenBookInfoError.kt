package com.torbedor.read.kt.model

/**
 * Carries a String bookId and an Int chapId, and both are required.
 */
class EventOpenBookInfoError(
    val bookId: String, val chapId: Int
) {
}
