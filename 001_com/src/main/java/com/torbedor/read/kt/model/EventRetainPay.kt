package com.torbedor.read.kt.model

/**
 * Carries one Int, builtInVoucherInstanceID, which cannot change after construction.
 */
class EventRetainPay(val builtInVoucherInstanceID: Int) {
}
