/*
 * Holds an inclusive start and end index, printed as both numbers separated by a space.
 */
package com.torbedor.read.kt.subscribe.model

data class IndexData(val starIndex: Int, var endIndex: Int) {
    override fun toString(): String {
        return "$starIndex $endIndex"
    }
}
