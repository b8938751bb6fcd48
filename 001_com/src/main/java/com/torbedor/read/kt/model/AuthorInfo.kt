/*
 * Author profile: audit status, author id, name, circleId and usr, all non-null.
 */
package com.torbedor.read.kt.model

data class AuthorInfo(
        val auditStatus: Int,
        val authorId: Int,
        val author_name: String,
        val circleId: String,
        val usr: String
)
