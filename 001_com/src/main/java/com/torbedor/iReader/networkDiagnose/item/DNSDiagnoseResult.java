package com.torbedor.iReader.networkDiagnose.item;

/**
 * The address a host resolved to and the mean resolving time in milliseconds.
 */
public class DNSDiagnoseResult {
    public long time;
    public String address;
    public String realHostname;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealHostname() {
        return realHostname;
    }

    public void setRealHostname(String realHostname) {
        this.realHostname = realHostname;
    }
}
