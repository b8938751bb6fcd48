/*
 * Carries bookId and bookName, which default to 0 and an empty string when omitted.
 */
package com.torbedor.read.kt.model

class EventInsertBook(val bookId: Int = 0, val bookName: String = "") {
}
