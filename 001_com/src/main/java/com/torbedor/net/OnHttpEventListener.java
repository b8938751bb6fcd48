package com.torbedor.net;

import http.HttpEventSource;

/**
 * Receives HTTP events from an HttpEventSource; msg identifies the event and obj carries its
 * payload, which may be of any type.
 */
public interface OnHttpEventListener {
    public void onHttpEvent(HttpEventSource source, int msg, Object obj);
}
