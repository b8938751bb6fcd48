package app.ad.config;

/**
 * 用于提供各种广告相关的id
 *
 * 渠道相关的id统一在这里提供
 */
@Deprecated
public interface AdIdProvider {
    //返回该渠道开屏广告位
    String getSplashPosId();
    //返回该渠道信息流广告位
    String getFeedPosId();
    //返回该渠道banner广告位
    String getBannerPosId();
    //返回该渠道app id
    String getAppId();

    /**
     * Returns the ad URL for the given key.
     */
    String getAdUrl(String key);
}
