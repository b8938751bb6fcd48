package com.torbedor.iReader.JNI.engine;

/** Error code (0 = none) and message that the layout engine fills in when an operation fails. */
public class ZLError {
    public int code;
    public String msg;

    public ZLError() {
    }

    public ZLError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ZLError{code=" + code + ", msg=" + msg + "}";
    }
}
