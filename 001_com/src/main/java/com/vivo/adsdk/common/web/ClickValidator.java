/*
 * Declares a single check of whether the latest click passes click-safety limits.
 */
package com.vivo.adsdk.common.web;

/**
 * 点击安全限制接口.
 */

public interface ClickValidator {
    boolean isValidClick();
}
