package com.torbedor.read.kt.model;

/**
 * Posted when today's ad count limit has been reached.
 */
public class EventCountLimitToday {
}
