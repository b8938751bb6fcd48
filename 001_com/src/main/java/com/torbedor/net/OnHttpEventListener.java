package com.torbedor.net;

import net.jalvovia.HttpEventListener;

/**
 * Receives HTTP events from a BaseHttpRequest; msg identifies the event and obj carries its
 * payload, which may be of any type.
 */
public interface OnHttpEventListener extends HttpEventListener {
    public void onHttpEvent(BaseHttpRequest source, int msg, Object obj);
}
