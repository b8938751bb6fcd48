/*
 * Holds a single mutable show_dot integer flag that defaults to zero.
 */
package com.torbedor.read.kt.model

data class DelayChapterList(
    var show_dot: Int = 0,
)
