/*
 * Holds the result of a failed ad request as a numeric code plus a message. toString joins both
 * for display. The message stays an empty string when only the code is given.
 */
package com.vivo.adsdk.ads;

/**
 * Description: 广告请求错误信息
 *
 */
public class AdError {

    private int mErrorCode;
    private String mErrorMsg = "";

    public AdError(int code) {
        this.mErrorCode = code;
    }

    /**
     * The message is stored as passed, so a null msg here replaces the empty default.
     */
    public AdError(int code, String msg) {
        this.mErrorCode = code;
        this.mErrorMsg = msg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "errorCode:" + mErrorCode + ", errorMsg:" + mErrorMsg;
    }
}
