/*
 * Supplies fixed ad ids from class constants, and each getter returns one of them unchanged.
 * getAdUrl lazily creates the AdProxy on first use and then returns an empty string.
 */
package app.ad.config;

import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

// 当前非主渠道使用这里的ID
@Deprecated
public class LegacyAdIdProvider implements AdIdProvider {

    public AdProxy adProxy;

    public static final String APP_ID = "LEGACY_APP_ID";
    public static final String SPLASH_POS_ID = "LEGACY_SPLASH_POS_ID";
    public static final String FEED_POS_ID = "LEGACY_FEED_POS_ID";
    public static final String BANNER_POS_ID = "LEGACY_BANNER_POS_ID";
    /**
     * DETAIL, READER and MENU ids have no getter in AdIdProvider and are reachable only as public
     * constants.
     */
    public static final String DETAIL_POS_ID = "LEGACY_DETAIL_POS_ID";
    public static final String READER_POS_ID = "LEGACY_READER_POS_ID";
    public static final String MENU_POS_ID = "LEGACY_MENU_POS_ID";

    /**
     * Creates the proxy at most once per instance, and later calls reuse the instance held in
     * adProxy.
     */
    public final void loadAdProxy() {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
    }

    @Override
    public String getSplashPosId() {
        return SPLASH_POS_ID;
    }

    @Override
    public String getFeedPosId() {
        return FEED_POS_ID;
    }

    @Override
    public String getBannerPosId() {
        return BANNER_POS_ID;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getAdUrl(String key) {
        // The key does not affect the result: an empty string comes back for every input once the
        // proxy exists.
        loadAdProxy();
        return "";
    }

}
