// Stand-in for the ironSource SDK's ErrorInfo: why a cache operation failed.
package com.ironsource.sdk.data;

public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
