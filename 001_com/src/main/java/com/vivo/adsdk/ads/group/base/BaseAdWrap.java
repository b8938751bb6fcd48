/*
 * Base for ad loaders. It keeps the Context and a request id for subclasses to read, and release
 * drops the Context.
 */
package com.vivo.adsdk.ads.group.base;

import android.content.Context;

/**
 * base class for create ad
 */
public abstract class BaseAdWrap  {

    protected Context context;
    protected String reqId;

    public BaseAdWrap(Context context, String posId) {
        this.context = context;
    }

    /**
     * Call this before a subclass loads; otherwise reqId is still null when it is read.
     */
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void release() {
        context = null;
    }
}
