package com.torbedor.read.kt.model

/**
 * Posted when the launch (app open) ad has been closed.
 */
class EventLauncherAdClose
