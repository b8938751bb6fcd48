/*
 * Supplies the main application's ad ids as fixed class constants, with the same shape as
 * LegacyAdIdProvider but its own values. AdIdProviderFactory returns it only for a non-empty
 * channel id when the running package is the main one.
 */
package app.ad.config;

import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

public class MainAdIdProvider implements AdIdProvider {

    public AdProxy adProxy;

    public static final String APP_ID = "MAIN_APP_ID";
    public static final String SPLASH_POS_ID = "MAIN_SPLASH_POS_ID";
    public static final String FEED_POS_ID = "MAIN_FEED_POS_ID";
    public static final String BANNER_POS_ID = "MAIN_BANNER_POS_ID";
    /**
     * DETAIL, READER and MENU ids have no getter in AdIdProvider and are reachable only as public
     * constants.
     */
    public static final String DETAIL_POS_ID = "MAIN_DETAIL_POS_ID";
    public static final String READER_POS_ID = "MAIN_READER_POS_ID";
    public static final String MENU_POS_ID = "MAIN_MENU_POS_ID";

    /**
     * Lazily creates the proxy once, and later calls keep the existing instance.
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
        // The proxy is created, but the key does not change the result, which is empty for every
        // input.
        loadAdProxy();
        return "";
    }
}
