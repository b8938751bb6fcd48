package com.torbedor.read.kt.statistic.model

/** An event field that is unset reads "none", like the defaults of [EventModel]. */
fun String?.ifNull(): String = this ?: "none"
