package com.torbedor.app.did.provider;

import android.text.TextUtils;

import com.torbedor.iReader.app.DeviceInfor;

/** The device id the web pages are given: the device's Android id, or null before it is known. */
public final class DeviceIdProvider {
    public static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    public String getIdOrNull() {
        String id = DeviceInfor.getDeviceId();
        return TextUtils.isEmpty(id) ? null : id;
    }
}
