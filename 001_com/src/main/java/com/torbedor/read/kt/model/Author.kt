/*
 * Author id and name, serializable so it can be passed through Java serialization.
 */
package com.torbedor.read.kt.model

import java.io.Serializable

data class Author(
        val id: Int,
        val name: String
        ) : Serializable
