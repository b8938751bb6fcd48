/*
 * Pairs nullable area and language strings; fid defaults to -1 when omitted.
 */
package com.torbedor.read.kt.model

data class LangArea(
    val area: String?,
    val fid: Int = -1,
    val language: String?
)
