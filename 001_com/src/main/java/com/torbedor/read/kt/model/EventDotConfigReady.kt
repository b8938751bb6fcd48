/*
 * Holds three mutable Boolean flags, each false until a caller sets it.
 */
package com.torbedor.read.kt.model

class EventDotConfigReady {
    var enableSignIconAnim = false

    var showUserCenterDot = false

    var showDelayUnlockDot = false
}
