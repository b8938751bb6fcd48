/*
 * Holds the header fields shared by events. Each property is read once when an instance is
 * created, and the device, Android and advertising ids may be null.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.iReader.app.Device
import com.torbedor.iReader.app.DeviceInfor

/**
 * 事件的公共属性（header 里面的字段）
 */
class PublicEventModel {

    //设备唯一标识
    var device_id: String? = DeviceInfor.getDeviceId()

    // 渠道id
    var channel_id: String = Device.CUSTOMER_ID

    // 平台
    var app_platform: String = "501644"

    // 内部版本号
    var inner_version: String = Device.APP_UPDATE_VERSION

    // 版本号
    var version_code: String = "202212100"

    /**
     * imei stays empty unless a caller sets it.
     */
    var imei: String = ""

    //包名
    var app_id: String = "com.example.reader"

    //安卓id
    var android_id: String? = DeviceInfor.getAndroidId()

    //获取广告id
    var gaid: String? = DeviceInfor.getAaid()
}
