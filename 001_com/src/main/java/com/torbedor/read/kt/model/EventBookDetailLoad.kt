/*
 * Immutable holder of a single Boolean result flag, set at construction.
 */
package com.torbedor.read.kt.model

class EventBookDetailLoad(
    val result: Boolean
) {
}
