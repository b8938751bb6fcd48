/*
 * Pairs mutable, nullable button text with a non-null userReadStatus string.
 */
package com.torbedor.read.kt.model

data class BtnDesc(
    var btnDesc: String?,
    val userReadStatus: String
)
