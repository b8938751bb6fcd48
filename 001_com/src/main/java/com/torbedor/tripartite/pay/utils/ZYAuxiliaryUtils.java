package com.torbedor.tripartite.pay.utils;

import java.util.UUID;

/** Helpers of the pay flow. */
public final class ZYAuxiliaryUtils {
    private ZYAuxiliaryUtils() {
    }

    /** A new unique token under which a payment's listener is kept. */
    public static String createAuthorListenerUUID() {
        return UUID.randomUUID().toString();
    }
}
