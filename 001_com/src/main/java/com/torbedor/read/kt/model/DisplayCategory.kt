/*
 * Holds two mutable lists, ids and names; nothing in this class keeps their sizes equal.
 */
package com.torbedor.read.kt.model

data class DisplayCategory(
    val id: MutableList<Int>,
    val name: MutableList<String>
) {
}
