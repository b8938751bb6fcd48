package com.torbedor.read.kt.model

/**
 * Carries one Boolean, isPlay, which cannot change after construction.
 */
class EventPlayAnimation(val isPlay: Boolean) {
}
