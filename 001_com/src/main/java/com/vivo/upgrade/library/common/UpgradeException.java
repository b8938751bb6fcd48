/*
 * Unchecked exception that carries an integer error code alongside an optional message;
 * getErrorCode returns the code given at construction.
 */
package com.vivo.upgrade.library.common;

public final class UpgradeException extends RuntimeException {
    private int mErrorCode;

    public UpgradeException(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public UpgradeException(int errorCode, String message) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.mErrorCode;
    }
}
