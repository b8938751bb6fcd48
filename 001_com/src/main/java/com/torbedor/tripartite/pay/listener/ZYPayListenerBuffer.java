package com.torbedor.tripartite.pay.listener;

import java.util.concurrent.ConcurrentHashMap;

/** Holds the listener of each payment under the token handed to the pay page, until it reports. */
public final class ZYPayListenerBuffer {
    private static final ConcurrentHashMap<String, ZYPayListener> LISTENERS = new ConcurrentHashMap<>();

    private ZYPayListenerBuffer() {
    }

    public static void add(String token, ZYPayListener listener) {
        if (token != null && listener != null) {
            LISTENERS.put(token, listener);
        }
    }

    public static ZYPayListener get(String token) {
        return token == null ? null : LISTENERS.get(token);
    }

    public static ZYPayListener remove(String token) {
        return token == null ? null : LISTENERS.remove(token);
    }

    public static void clear() {
        LISTENERS.clear();
    }
}
