/*
 * As a data class over one String bookId, its equality and hashing compare only that id.
 */
package com.torbedor.read.kt.model

data class EventOpenBookSuccess(val bookId: String) {
}
