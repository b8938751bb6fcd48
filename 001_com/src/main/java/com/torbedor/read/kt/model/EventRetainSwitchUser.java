package com.torbedor.read.kt.model;

/**
 * Posted when a retention offer switched the logged-in user.
 */
public class EventRetainSwitchUser {
}
