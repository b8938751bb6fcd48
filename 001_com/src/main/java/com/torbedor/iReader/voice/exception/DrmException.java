package com.torbedor.iReader.voice.exception;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * A playback failure of a protected chapter: the DRM error behind it, so the player can ask for a
 * new token (or a time fix) before it reports the failure.
 */
public class DrmException extends Exception {

    /** The DRM engine's error of the failure. */
    public static class DrmError {
        public final ZLError mZLError;

        public DrmError(ZLError zlError) {
            mZLError = zlError;
        }
    }

    private final DrmError error;

    public DrmException(ZLError zlError) {
        super(zlError == null ? null : zlError.msg);
        error = zlError == null ? null : new DrmError(zlError);
    }

    public DrmError getError() {
        return error;
    }
}
