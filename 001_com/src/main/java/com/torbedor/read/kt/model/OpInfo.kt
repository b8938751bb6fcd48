/*
 * Record of three strings: a type, a url and its url_desc.
 */
package com.torbedor.read.kt.model

data class OpInfo(
                val type: String,
                val url: String,
                val url_desc: String)
