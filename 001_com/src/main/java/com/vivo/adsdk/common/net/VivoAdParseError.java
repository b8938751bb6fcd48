package com.vivo.adsdk.common.net;

/**
 * An ad response that could not be turned into ads; holds the load error behind it.
 */
public class VivoAdParseError extends Exception {
    private final AdErrorCode mDataLoadError;

    public VivoAdParseError(AdErrorCode dataLoadError, String message) {
        super(message);
        mDataLoadError = dataLoadError;
    }

    public AdErrorCode getDataLoadError() {
        return mDataLoadError;
    }
}
