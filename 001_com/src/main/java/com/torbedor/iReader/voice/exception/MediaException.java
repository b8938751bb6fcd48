package com.torbedor.iReader.voice.exception;

/** A playback failure whose message is shown to the user as it is. */
public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
