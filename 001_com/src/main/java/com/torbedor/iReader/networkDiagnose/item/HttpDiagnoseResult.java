package com.torbedor.iReader.networkDiagnose.item;

/**
 * The body a test request got back and how long it took in milliseconds.
 */
public class HttpDiagnoseResult {
    public long time;
    public String response;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
