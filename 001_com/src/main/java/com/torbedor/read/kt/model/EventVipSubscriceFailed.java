package com.torbedor.read.kt.model;

/**
 * Posted when a VIP subscription attempt failed.
 */
public class EventVipSubscriceFailed {
}
