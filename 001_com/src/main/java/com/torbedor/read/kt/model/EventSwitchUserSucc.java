package com.torbedor.read.kt.model;

/**
 * Posted when switching the user succeeded.
 */
public class EventSwitchUserSucc {
}
