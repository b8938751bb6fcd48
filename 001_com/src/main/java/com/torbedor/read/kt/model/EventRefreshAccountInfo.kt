package com.torbedor.read.kt.model

/** Posted on the event bus when the account's info on screen should be loaded again. */
class EventRefreshAccountInfo
