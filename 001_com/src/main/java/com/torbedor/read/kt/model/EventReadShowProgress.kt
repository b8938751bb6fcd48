package com.torbedor.read.kt.model

/**
 * Carries one Int, progStyle, which cannot change after construction.
 */
class EventReadShowProgress(val progStyle: Int) {
}
