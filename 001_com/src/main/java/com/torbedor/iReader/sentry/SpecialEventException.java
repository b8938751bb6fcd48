package com.torbedor.iReader.sentry;

/**
 * Marks a reported event that is not a crash; the message is the event's title.
 */
public class SpecialEventException extends Exception {
    public SpecialEventException(String message) {
        super(message);
    }
}
