package com.torbedor.read.kt.model

/** Event: the shelf hides the delay-unlock red dot (no book is waiting to unlock). */
class EventCleanDelayUnlockDot
