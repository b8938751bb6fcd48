package com.torbedor.read.kt.model;

/**
 * Asks the store home to switch to its Facebook-readers channel.
 */
public class EventJumpToFbChannel {
}
