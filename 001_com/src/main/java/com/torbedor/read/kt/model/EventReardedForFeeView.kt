package com.torbedor.read.kt.model

/**
 * Carries one Boolean, isReaded, which cannot change after construction.
 */
class EventReardedForFeeView(val isReaded: Boolean) {
}
