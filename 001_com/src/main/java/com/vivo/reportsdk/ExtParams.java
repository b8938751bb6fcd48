/*
 * Bundles extra feed-request values (load count, source, document list, request ID, refresh type
 * and top index) in a mutable holder. The fields are public, so code can read or change them
 * directly without the getters and setters.
 */
package com.vivo.reportsdk;

import java.util.List;
import java.util.Map;

public class ExtParams {
    public List<Map<String, String>> docList;
    public String feedsFrom;
    /**
     * loadTimes and topIndex are boxed Integers. They may be null, and unboxing one without a
     * check throws NullPointerException.
     */
    public Integer loadTimes;
    public String refreshType;
    public String reqId;
    public Integer topIndex;

    /**
     * Parameter order differs from field order, with loadTimes first and topIndex last. Callers
     * must pass arguments in this order.
     */
    public ExtParams(Integer loadTimes, String feedsFrom, List<Map<String, String>> docList, String reqId, String refreshType, Integer topIndex) {
        this.loadTimes = loadTimes;
        this.feedsFrom = feedsFrom;
        this.docList = docList;
        this.reqId = reqId;
        this.refreshType = refreshType;
        this.topIndex = topIndex;
    }

    public List<Map<String, String>> getDocList() {
        return this.docList;
    }

    public String getFeedsFrom() {
        return this.feedsFrom;
    }

    public Integer getLoadTimes() {
        return this.loadTimes;
    }

    public String getRefreshType() {
        return this.refreshType;
    }

    public String getReqId() {
        return this.reqId;
    }

    public Integer getTopIndex() {
        return this.topIndex;
    }

    public void setDocList(List<Map<String, String>> docList) {
        this.docList = docList;
    }

    public void setFeedsFrom(String feedsFrom) {
        this.feedsFrom = feedsFrom;
    }

    public void setLoadTimes(Integer loadTimes) {
        this.loadTimes = loadTimes;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTopIndex(Integer topIndex) {
        this.topIndex = topIndex;
    }
}
