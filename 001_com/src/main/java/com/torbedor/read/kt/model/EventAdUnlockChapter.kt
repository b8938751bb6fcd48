/*
 * Immutable holder of a single chapter id, stored as an Int.
 */
package com.torbedor.read.kt.model

class EventAdUnlockChapter(val chapterId: Int) {
}
