package com.torbedor.read.kt.model

/** Posted when the recharge-pack screen closes after its purchase answered. */
class EventPackPaySuccess
