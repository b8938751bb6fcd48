/*
 * Rewrites a tracking URL through HttpUtils.processUrl, but only when its host is vivo.com or
 * vivo.com.cn, or a subdomain of either. Other URLs, empty URLs and URLs that fail to parse are
 * returned unchanged.
 */
package com.vivo.adsdk.visiablereports;

import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.UrlProcessListener;

import com.vivo.adsdk.common.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultUrlProcessListener implements UrlProcessListener {
    public static final String VIVO_DOMAIN = "vivo.com";
    public static final String VIVO_CN_DOMAIN = "vivo.com.cn";

    @Override
    public String process(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                List<String> vivoDomain = new ArrayList<String>();
                vivoDomain.add(VIVO_DOMAIN);
                vivoDomain.add(VIVO_CN_DOMAIN);
                if (DomainCheck.checkDomain(url, vivoDomain)) {
                    url = HttpUtils.processUrl(url);
                }
            } catch (Exception e) {
            }
        }
        return url;
    }
}
