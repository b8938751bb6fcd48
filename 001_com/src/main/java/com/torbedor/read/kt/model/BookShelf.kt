/*
 * Holds a single show_dot integer for the shelf, zero by default.
 */
package com.torbedor.read.kt.model

data class BookShelf(
    val show_dot: Int = 0
)
