/*
 * Immutable share outcome: a type string paired with an integer status.
 */
package com.torbedor.read.kt.model

class EventShareResult(val type: String, val status: Int)
