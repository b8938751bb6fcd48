/*
 * A Serializable data value that holds a single name string.
 */
package com.torbedor.read.kt.read.detail.model

import java.io.Serializable

data class Tag(
    val name: String
) : Serializable
