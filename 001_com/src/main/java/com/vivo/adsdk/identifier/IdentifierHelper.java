package com.vivo.adsdk.identifier;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the device's advertising ids (OAID, VAID) and the personalised-ads status from the
 * system's id provider (android's IdProvider on devices that ship it), by reflection. Where the
 * provider is missing the ids are unsupported and null.
 */
public class IdentifierHelper {
    private static final String PROVIDER = "com.android.id.impl.IdProviderImpl";

    private static String call(Context context, String method) {
        try {
            Class<?> cls = Class.forName(PROVIDER);
            Method m = cls.getMethod(method, Context.class);
            Object value = m.invoke(cls.newInstance(), context);
            return value == null ? null : value.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isSupported(Context context) {
        try {
            Class.forName(PROVIDER);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getOaid(Context context) {
        return call(context, "getOAID");
    }

    public static String getVaid(Context context) {
        return call(context, "getVAID");
    }

    /** "1" personalised ads allowed, "0" refused; null when unknown. */
    public static String getOStatus(Context context) {
        return call(context, "getOStatus");
    }
}
