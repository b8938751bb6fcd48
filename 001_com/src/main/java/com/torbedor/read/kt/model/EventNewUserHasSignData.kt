/*
 * Carries one Boolean, hasSignData, which cannot change after construction.
 */
package com.torbedor.read.kt.model

class EventNewUserHasSignData(val hasSignData: Boolean) {
}
