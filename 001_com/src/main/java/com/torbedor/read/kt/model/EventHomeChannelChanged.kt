/*
 * Carries a channel id, held as a non-null String.
 */
package com.torbedor.read.kt.model

class EventHomeChannelChanged(val channelId: String) {
}
