/*
 * Holds the identifiers and attributes of a native ad response as plain fields with getters and
 * setters, with no validation or logic. Each constructor fills a different subset of fields. Any
 * field a constructor skips keeps its Java default, null or 0, until a setter assigns it.
 */
package com.vivo.adsdk.ads.group.tt.nativead;

import java.util.List;

public class NativeResponseExt {

    /**
     * Protected rather than private, so subclasses can read and write these fields directly
     * without going through the setters.
     */
    protected String adId;
    protected String positionId;
    protected String token;
    protected String reqId;
    /**
     * Stored as the reference passed in, so later changes to the caller's list are visible through
     * getAdModels.
     */
    protected List<Object> adModels;
    /**
     * adType, adStyle, sourceType and fileFlag are set by no constructor and stay 0 until their
     * setters run.
     */
    protected int adType;
    protected int adStyle;
    protected int subCode;
    protected String pstId;
    protected int sourceType;
    protected int fileFlag;

    public NativeResponseExt() {
    }

    /**
     * Fills only positionId, pstId and reqId; adId, token and adModels stay null and subCode stays
     * 0.
     */
    public NativeResponseExt(String positionId, String pstId, String reqId) {
        this.positionId = positionId;
        this.pstId = pstId;
        this.reqId = reqId;
    }

    /**
     * Leaves pstId null, and adType, adStyle, sourceType and fileFlag at 0.
     */
    public NativeResponseExt(String adId, String positionId, String token, String reqId, List<Object> adModels, int subCode) {
        this.adId = adId;
        this.positionId = positionId;
        this.token = token;
        this.reqId = reqId;
        this.adModels = adModels;
        this.subCode = subCode;
    }

    public String getAdId() {
        return adId;
    }

    public List<Object> getAdModels() {
        return adModels;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public int getFileFlag() {
        return fileFlag;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPstId() {
        return pstId;
    }

    public String getReqId() {
        return reqId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getToken() {
        return token;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdModels(List<Object> adModels) {
        this.adModels = adModels;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setFileFlag(int fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPstId(String pstId) {
        this.pstId = pstId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
