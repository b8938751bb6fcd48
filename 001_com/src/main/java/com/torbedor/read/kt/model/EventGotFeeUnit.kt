/*
 * Carries one Int fee unit value, which cannot change after construction.
 */
package com.torbedor.read.kt.model

class EventGotFeeUnit(val feeUnit: Int) {
}
