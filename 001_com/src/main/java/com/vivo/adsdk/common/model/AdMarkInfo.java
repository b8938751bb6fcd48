/*
 * Keeps a request id and two boolean flags named for exposure and a dislike report, all changed
 * only through setters.
 */
package com.vivo.adsdk.common.model;

import java.io.Serializable;

public class AdMarkInfo implements Serializable {
    /**
     * Starts as a non-null empty string rather than the default null; setReqId accepts any value,
     * including null.
     */
    private String reqId = "";
    private boolean exposured = false;
    private boolean reportDislike = false;

    public boolean getExposured() {
        return exposured;
    }

    public boolean getReportDislike() {
        return reportDislike;
    }

    public String getReqId() {
        return reqId;
    }

    public void setExposured(boolean value) {
        exposured = value;
    }

    public void setReportDislike(boolean value) {
        reportDislike = value;
    }

    public void setReqId(String id) {
        reqId = id;
    }
}
