/*
 * Static helpers for resetting stored credentials and for handling URLs. They clear login data
 * when certain preference keys hold values, accept only http(s) URLs on the app's host or router
 * schemes, rewrite http to https, and take a file name from a path.
 */
package com.torbedor.iReader.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;

import app.core.ChannelConfig;

import java.io.File;
import java.net.URL;

import app.navigation.PageRouter;

/**
 * 安全相关检测工具类
 */
public class SafeCheck {

    /**
     * 1.如果SharedPreferences中存储着dns，AT或UserType，则清空dns，AT，UserID，Password并重置渠道
     */
    public static void modifySPForSafeCheck() {
        String temp = SPHelper.getInstance().getString("dns_config", "");
        boolean isEmpty = TextUtils.isEmpty(temp);

        temp = SPHelper.getInstance().getString("AT", "");
        isEmpty = isEmpty && TextUtils.isEmpty(temp);
        temp = SPHelper.getInstance().getString("UserType", "");
        isEmpty = isEmpty && TextUtils.isEmpty(temp);

        // A single non-empty key among dns_config, AT and UserType is enough to trigger the reset.
        if (!isEmpty) {
            SPHelper.getInstance().setString("dns_config", "");
            SPHelper.getInstance().setString("AT", "");
            SPHelper.getInstance().setString("UserID", "");
            SPHelper.getInstance().setString("Password", "");

            ChannelConfig.save(1, "");
        }
    }

    /**
     * 2.url安全性检测：不识别的scheme，http地址有效性及host
     */
    public static boolean urlCheck(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return false;
        }
        Uri u = Uri.parse(strUrl);
        String scheme = u.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // startsWith("http") matches both the http and https schemes.
        if (scheme.startsWith("http") || PageRouter.isRouteScheme(scheme)) {
            try {
                if (scheme.startsWith("http")) {
                    // The URL constructor throws on a malformed address; that lands in the catch
                    // and yields false.
                    new URL(strUrl);
                    if (!com.torbedor.iReader.app.URL.isIreaderHost(strUrl)) {
                        return false;
                    }
                }
                // Links with a router scheme pass without a host check.
                return true;
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return false;
    }

    /**
     * 3.把原有下发的http地址改为https
     */
    public static String replaceHttpToHttps(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return "";
        }
        if (strUrl.startsWith("http://")) {
            strUrl = "https://" + strUrl.substring(7, strUrl.length());
        }
        return strUrl;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        // Returns the last path segment, e.g. "c.txt" for "/a/b/c.txt".
        return file.getName();
    }
}
