package com.torbedor.read.kt.model;

/**
 * Posted when the shelf hides its retention float view.
 */
public class EventBookShelfHideRetainFloat {
}
