package com.torbedor.read.kt.model;

/**
 * Posted when the float view and banner data of the home pages has been loaded.
 */
public class EventLoadFloatAndBannerResult {
}
