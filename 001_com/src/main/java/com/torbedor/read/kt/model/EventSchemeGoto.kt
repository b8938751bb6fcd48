package com.torbedor.read.kt.model

/**
 * JvmOverloads allows a no-argument Java constructor; uri is then null.
 */
class EventSchemeGoto @JvmOverloads constructor(val uri: String? = null) {
}
