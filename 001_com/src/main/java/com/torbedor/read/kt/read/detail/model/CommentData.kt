/*
 * Wraps a nullable Page in a Serializable data class so it can be passed whole.
 */
package com.torbedor.read.kt.read.detail.model

import com.torbedor.read.kt.model.Page
import java.io.Serializable

data class CommentData(
    val page: Page?,
) :  Serializable
