/*
 * Declares a single no-argument callback for being notified of a dismissal.
 */
package com.vivo.adsdk.common.web;

/**
 * 落地页关闭接口.
 */

public interface DismissCallback {
    void onDismiss();
}
