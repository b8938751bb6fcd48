package com.torbedor.read.kt.model;

/**
 * Posted when the user's interest tags were uploaded.
 */
public class EventUpLoadTagsSuccess {
}
