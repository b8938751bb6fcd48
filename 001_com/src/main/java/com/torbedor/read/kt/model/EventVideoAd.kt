/*
 * Three string fields default to empty; only source accepts null.
 */
package com.torbedor.read.kt.model

class EventVideoAd(val source: String? = "",val event: String = "",val adResult : String ="")
