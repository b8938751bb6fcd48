package com.torbedor.read.kt.model;

/**
 * Posted when the home page hides its retention float view.
 */
public class EventHomePageHideRetainFloat {
}
