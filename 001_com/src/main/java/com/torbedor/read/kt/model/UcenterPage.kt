/*
 * Single-field value holder for the show_dot flag, which defaults to 0.
 */
package com.torbedor.read.kt.model

data class UcenterPage(
        val show_dot: Int = 0
)
