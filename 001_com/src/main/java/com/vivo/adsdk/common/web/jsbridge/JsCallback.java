/*
 * Host hooks for running coded dismiss actions and passing results to the page.
 */
package com.vivo.adsdk.common.web.jsbridge;

public interface JsCallback {
    void doActionDismiss(Runnable runnable, int code);

    void invokeCallback(String fun);
}
