// Stand-in for the evmerel account SDK (com.evmerel.account.base): whether the signed-in account is outside the home region.
package com.evmerel.account.base.utils;

import com.evmerel.account.base.proxy.AccountProxyManager;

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
