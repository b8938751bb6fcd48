/*
 * Wraps a single nullable timestamp that is kept as a String rather than a number.
 */
package com.torbedor.read.kt.model

data class DrmTimestamp(
    val timeStamp: String?
)
