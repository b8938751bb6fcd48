/*
 * Pairs a back URL with a button name, both given to the constructor and replaceable by setters;
 * toString quotes both values.
 */
package com.vivo.adsdk.common.model;

public class BackUrlInfo {
    private String backUrl;
    private String btnName;

    public String getBackUrl() {
        return backUrl;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBackUrl(String url) {
        backUrl = url;
    }

    public void setBtnName(String name) {
        btnName = name;
    }

    public String toString() {
        return "BackUrlInfo{backUrl='" + backUrl + '\'' + ", btnName='" + btnName + '\'' + '}';
    }

    public BackUrlInfo(String url, String name) {
        backUrl = url;
        btnName = name;
    }
}
