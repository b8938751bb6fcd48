/*
 * Checked exception for ad SDK errors that carries only a message string.
 */
package com.vivo.adsdk.common.exception;

/**
 * 广告异常
 */
public class AdSdkException extends Exception {

    public AdSdkException(String message) {
        super(message);
    }
}
