package com.torbedor.read.kt.model;

/**
 * Posted when the home popup request has finished.
 */
public class EventPopupRequestFinish {
}
