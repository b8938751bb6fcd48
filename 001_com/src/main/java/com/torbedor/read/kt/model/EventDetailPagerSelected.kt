package com.torbedor.read.kt.model

/**
 * Carries an Int page index together with a bookId that may be null.
 */
class EventDetailPagerSelected(val index: Int, val bookId: String?) {
}
