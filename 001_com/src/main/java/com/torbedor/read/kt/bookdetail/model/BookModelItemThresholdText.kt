/*
 * Holds mutable threshold text as a list entry of type 18.
 */
package com.torbedor.read.kt.bookdetail.model

/**
 * 门槛文案item
 */
class BookModelItemThresholdText(var text: String) : IBookModelItem {
    override val type = 18
}
