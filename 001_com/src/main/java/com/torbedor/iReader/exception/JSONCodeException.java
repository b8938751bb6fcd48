package com.torbedor.iReader.exception;

/** A JSON answer whose code says it failed: the code and the server's message. */
public class JSONCodeException extends Exception {
    public final int mCode;

    public JSONCodeException(int code, String msg) {
        super(msg);
        this.mCode = code;
    }
}
