package com.torbedor.read.kt.model

/** Event: the new-user cards of the store reload their data (a read-task reward was granted). */
class EventNewUserRefreshData
