package com.torbedor.read.kt.model;

/**
 * Posted when the reader's fee view hides the retention float ball; the home pages hide theirs too.
 */
public class EventHideRetainFloat {
}
