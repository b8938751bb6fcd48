package com.torbedor.read.kt.model

/**
 * Carries one non-null ReceivePrize value, which cannot change after construction.
 */
class EventCompleteTask(val receivePrize: ReceivePrize) {
}
