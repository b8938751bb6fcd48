/*
 * Holds the strings behind a dislike action: a dislike URL, an H5 dislike URL, a dislike-info JSON
 * string and an ad declare URL, each read and written through plain accessors.
 */
package com.vivo.adsdk.ads.unified.common;

public class DisLikeBean {
    /**
     * Every field starts null, and no setter checks its argument.
     */
    private String adDeclareUrl;
    private String disLikeInfoJson;
    private String dislikeUrlH5;
    private String mDislikeUrl;

    public String getAdDeclareUrl() {
        return this.adDeclareUrl;
    }

    /**
     * getDisLikeUrlH5 and getDislikeUrlH5 read the same field, and both H5 setters write it, so a
     * value set through either spelling is seen by both getters.
     */
    public String getDisLikeUrlH5() {
        return this.dislikeUrlH5;
    }

    public String getDislikeInfoJson() {
        return this.disLikeInfoJson;
    }

    public String getDislikeUrl() {
        return this.mDislikeUrl;
    }

    public String getDislikeUrlH5() {
        return this.dislikeUrlH5;
    }

    public void setAdDeclareUrl(String adDeclareUrl) {
        this.adDeclareUrl = adDeclareUrl;
    }

    public void setDisLikeUrlH5(String dislikeUrlH5) {
        this.dislikeUrlH5 = dislikeUrlH5;
    }

    public void setDislikeInfoJson(String disLikeInfoJson) {
        this.disLikeInfoJson = disLikeInfoJson;
    }

    public void setDislikeUrl(String dislikeUrl) {
        this.mDislikeUrl = dislikeUrl;
    }

    public void setDislikeUrlH5(String dislikeUrlH5) {
        this.dislikeUrlH5 = dislikeUrlH5;
    }
}
