package com.vivo.adsdk.common.net;

/**
 * A failed ad request or response, carried as its SDK error code (101 no network, 102 bad
 * response, 103 server refused, 106 undecryptable body, 108 cipher failure).
 */
public class AdErrorCode extends Exception {
    private final int mErrorCode;

    public AdErrorCode(int errorCode) {
        super("ad error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
