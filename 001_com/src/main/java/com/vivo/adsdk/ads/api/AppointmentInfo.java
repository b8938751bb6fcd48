/*
 * Base class for appointment data, with a default for every getter. Objects default to null and
 * numbers to 0, so a subclass overrides only the fields it has. The default status of 0 equals
 * STATUS_NO_APPOINTMENT. reportAppointment does nothing unless overridden.
 */
package com.vivo.adsdk.ads.api;

import com.vivo.adsdk.common.model.ADDeepLink;

/**
 * 预约接口
 */

public abstract class AppointmentInfo {

    /**
     * These are mutable static fields, not constants, so their values can be changed at runtime.
     */
    public static int STATUS_NO_APPOINTMENT = 0;
    public static int STATUS_APPOINTMENT = 1;

    /**
     * 获取预约应用名
     */
    public String getAppointmentTitle() {
        return null;
    }

    /**
     * 获取预约简介
     */
    public String getAppointmentDescription() {
        return null;
    }

    /**
     * 获取预约图标链接
     */
    public String getAppointmentImageUrl() {
        return null;
    }

    /**
     * 获取预约详情页链接
     */
    public String getAppointmentLinkUrl() {
        return null;
    }


    /**
     * 获取预约Id
     */
    public int getAppointmentId() {
        return 0;
    }


    /**
     * 获取预约类型
     */
    public int getAppointmentType() {
        return 0;
    }

    /**
     * 返回的是Unix时间戳 获取预约应用发布时间
     */
    public long getAppointmentStartDate() {
        // A default of 0 means no date was supplied rather than a real timestamp.
        return 0;
    }

    /**
     * 返回的是Unix时间戳 获取预约应用下线时间
     */
    public long getAppointmentEndDate() {
        return 0;
    }

    /**
     * 获取预约应用提醒时间
     */
    public int getAppointmentReminderDate() {
        return 0;
    }

    /**
     * 获取预约应用DeepLink
     */
    public ADDeepLink getAppointmentDeeplink() {
        return null;
    }


    /**
     * 获取预约状态
     */
    public int getAppointmentStatus() {
        return 0;
    }

    /**
     * 获取预约应用包名
     */
    public String getAppointmentPackageName() {
        return null;
    }

    public void reportAppointment(int actionType) {

    }

}
