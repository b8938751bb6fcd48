package com.vivo.adsdk.ads.api;

/**
 * description：采集数据字段开关配置，默认各字段均可使用
 */
public abstract class VcustomCondition {
    /**
     * Unlike the other switches, the two OStatus checks default to false.
     */
    public boolean hasOStatusMedia() {
        return false;
    }

    public boolean isOStatusMediaOpen() {
        return false;
    }

    /**
     * can use imei
     */
    public boolean isCanUseImei() {
        return true;
    }

    /**
     * can use mac
     */
    public boolean isCanUseMac() {
        return true;
    }

    /**
     * can use android id
     */
    public boolean isCanUseAndroidId() {
        return true;
    }

    /**
     * can use vaid
     */
    public boolean isCanUseVaid() {
        return true;
    }

    /**
     * can use oaid
     */
    public boolean isCanUseOaid() {
        return true;
    }

    /**
     * can use ip
     */
    public boolean isCanUseIp() {
        return true;
    }

    /**
     * can use mccmnc
     */
    public boolean isCanUseMccmnc() {
        return true;
    }

    /**
     * can use device id
     */
    public boolean isCanUseDeviceId() {
        return true;
    }

    /**
     * can use usfid
     */
    public boolean isCanUseUsfid() {
        return true;
    }

    /**
     * can use location
     */
    public boolean isCanUseLocation() {
        return true;
    }
}
