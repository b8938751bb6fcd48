package com.torbedor.read.kt.model

/**
 * Posted when a launch (app open) ad has been loaded and can be shown.
 */
class EventLauncherAdLoaded
