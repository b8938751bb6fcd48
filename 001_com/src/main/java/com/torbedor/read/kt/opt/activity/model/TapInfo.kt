/*
 * Pairs an integer tap value with non-null content text.
 */
package com.torbedor.read.kt.opt.activity.model

data class TapInfo(val tap: Int, val content: String)
