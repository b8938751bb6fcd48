// Stand-in for the BBK account SDK (com.bbk.account.base): whether the signed-in account is outside the home region.
package com.bbk.account.base.utils;

import com.bbk.account.base.proxy.AccountProxyManager;

public class RegionUtil {
    private static volatile RegionUtil sInstance;
    public boolean isOversea;

    public static RegionUtil getInstance() {
        if (sInstance == null) {
            synchronized (RegionUtil.class) {
                if (sInstance == null) {
                    RegionUtil util = new RegionUtil();
                    String region = AccountProxyManager.getInstance().getAccountRegionCode();
                    util.isOversea = region != null && !region.isEmpty() && !"CN".equalsIgnoreCase(region);
                    sInstance = util;
                }
            }
        }
        return sInstance;
    }
}
