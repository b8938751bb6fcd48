package com.torbedor.read.kt.model

/** Posted on the event bus when the account is ready to use (signed in, or its zyeid arrived). */
class EventAccountReady
