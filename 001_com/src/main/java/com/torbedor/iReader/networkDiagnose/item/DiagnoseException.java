package com.torbedor.iReader.networkDiagnose.item;

/**
 * A failed network check, with the time in milliseconds it took before failing.
 */
public class DiagnoseException extends Exception {
    public long time;

    public DiagnoseException(String message) {
        super(message);
    }

    public DiagnoseException(String message, long time) {
        super(message);
        this.time = time;
    }

    public DiagnoseException(String message, Throwable cause, long time) {
        super(message, cause);
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
