/*
 * Carries isShowFailed; @JvmOverloads also generates a no-argument constructor for Java callers,
 * which uses false.
 */
package com.torbedor.read.kt.model

class EventLauncherAdShowFailed @JvmOverloads constructor(val isShowFailed: Boolean = false) {
}
