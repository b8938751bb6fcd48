package com.torbedor.read.kt.model;

/**
 * Posted when the welfare activity banner is closed.
 */
public class EventCloseWelfareBanner {
}
