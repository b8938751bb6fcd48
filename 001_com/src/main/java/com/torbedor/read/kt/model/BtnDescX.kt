/*
 * Immutable pair of non-null content text and its language string.
 */
package com.torbedor.read.kt.model

data class BtnDescX(
    val content: String,
    val language: String
)
