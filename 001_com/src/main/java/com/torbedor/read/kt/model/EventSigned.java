package com.torbedor.read.kt.model;

/**
 * Posted when the user has checked in for today.
 */
public class EventSigned {
}
