/*
 * Static wrappers around the material library in MaterialHelper.from(). The one-argument forms
 * pass false for isForceDownLoad. copyToMaterialLib feeds a file's contents into the library as a
 * pre-stored material.
 */
package com.vivo.adsdk.ads.api;

import com.vivo.adsdk.common.marterial.MaterialHelper;

import java.io.File;
import java.io.FileInputStream;

/**
 * 素材库工具类
 */
public final class MaterialUtil {

    public static String getPath(String url) {
        return MaterialHelper.from().getPath(url,false);
    }

    public static boolean inMaterialLib(String url) {
        return MaterialHelper.from().isDownload(url,false);
    }

    public static String getPath(String url, boolean isForceDownLoad) {
        return MaterialHelper.from().getPath(url,isForceDownLoad);
    }

    public static boolean inMaterialLib(String url, boolean isForceDownLoad) {
        return MaterialHelper.from().isDownload(url,isForceDownLoad);
    }

    private MaterialUtil() {

    }

    /**
     * 拷贝进素材库
     */
    public static boolean copyToMaterialLib(String url, File file) {
        // A missing or unreadable file throws at FileInputStream creation and yields false, as
        // does any exception from putPreMaterial.
        try {
            return MaterialHelper.from().putPreMaterial(url, new FileInputStream(file), null);
        } catch (Exception e) {
            return false;
        }
    }
}
