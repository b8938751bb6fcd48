package com.torbedor.read.kt.model

/** The book a detail page is related to (its other edition): its type and id. */
data class RelBook(val type: Int, val id: String?)
