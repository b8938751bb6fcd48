/*
 * Carries one Boolean, isUpdate, which cannot change after construction.
 */
package com.torbedor.read.kt.model

class EventExitReadPageOnCloseFeeWindow(val isUpdate: Boolean) {
}
