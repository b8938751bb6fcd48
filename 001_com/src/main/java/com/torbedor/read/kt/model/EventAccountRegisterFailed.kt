package com.torbedor.read.kt.model

/** Posted on the event bus when signing in as a guest failed after every retry. */
class EventAccountRegisterFailed
