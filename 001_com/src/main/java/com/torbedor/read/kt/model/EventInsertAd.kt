/*
 * Carries two Strings, event and adResult, each defaulting to an empty string when omitted.
 */
package com.torbedor.read.kt.model

class EventInsertAd(val event: String = "", val adResult: String = "") {
}
