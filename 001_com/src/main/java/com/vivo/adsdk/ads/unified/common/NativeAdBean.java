/*
 * Carries the identifying values of one native ad (request id, close code, UUID, Muuid, token and
 * position id) that are passed along with the ListNativeAdListener callbacks.
 */
package com.vivo.adsdk.ads.unified.common;

public class NativeAdBean {
    /**
     * closeCode starts at 0 and reqId at null, while the four string fields start as empty
     * strings; the setters accept null, so those getters stay non-null only until null is set.
     */
    private int closeCode;
    private String reqId;
    private String mAdUUID = "";
    private String mToken = "";
    private String mAdMuuid = "";
    private String mPositionID = "";

    public String getAdMuuid() {
        return this.mAdMuuid;
    }

    public String getAdUUID() {
        return this.mAdUUID;
    }

    public int getCloseCode() {
        return this.closeCode;
    }

    public String getPositionID() {
        return this.mPositionID;
    }

    public String getReqId() {
        return this.reqId;
    }

    public String getToken() {
        return this.mToken;
    }

    public void setAdMuuid(String adMuuid) {
        this.mAdMuuid = adMuuid;
    }

    public void setAdUUID(String adUUID) {
        this.mAdUUID = adUUID;
    }

    public void setCloseCode(int closeCode) {
        this.closeCode = closeCode;
    }

    public void setPositionID(String positionID) {
        this.mPositionID = positionID;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
