/*
 * Holds a single tag name as one immutable string value.
 */
package com.torbedor.read.kt.model

data class Tag(val name: String)
