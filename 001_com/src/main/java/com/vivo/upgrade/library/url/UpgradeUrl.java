/*
 * Builds HTTPS request URLs for the upgrade check and the user log. Each constant fixes a channel
 * at class load, and selectPath fixes a request path chosen by whether the app is an open-platform
 * type. buildUrl then picks a default host from the app type and region, looks the host up through
 * ConfigManager under a key and prefix, and appends the path. Only the DOMESTIC and OVERSEAS
 * channels add a host.
 */
package com.vivo.upgrade.library.url;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.config.ConfigManager;
import com.vivo.upgrade.library.install.ApkPathHelper;

/**
 * 框架url
 *
 */
public final class UpgradeUrl {
  /***
   * 升级url
   */
  public static final UpgradeUrl appUpgrade;

  /***
   * 用户日志url
   */
  public static final UpgradeUrl userLog;

  /***
   * 默认url
   */
  public static final UpgradeUrl defaultUrl;

  /**
   * Private, so the three constants are the only instances; the environment field starts at TEST
   * in each of them.
   */
  private UpgradeUrl(int channel) {
    this.channel = channel;
  }

  static {
    // The path is chosen once here, so a later change of app type does not alter it, while the
    // host is recomputed on every buildUrl call.
    appUpgrade = new UpgradeUrl(Channel.DOMESTIC)
        .selectPath("/appSelfUpgrade", "/openapi/checkUpgrade");

    userLog = new UpgradeUrl(Channel.OVERSEAS)
        .selectPath("/userOperationLog", "/userOperationLog");

    defaultUrl = new UpgradeUrl(Channel.DOMESTIC_OPEN);
  }

  /***
   * 环境
   */
  private int environment = Environment.TEST;

  /***
   * 渠道
   */
  private int channel;

  /**
   * 请求路径
   */
  private String path;

// ------------------------ 链式构造 ----------------------
  private UpgradeUrl selectPath(String inHousePath, String openPath) {
    // Returns this so it can be chained onto the constructor in the static block. For appUpgrade,
    // an open-platform app gets "/openapi/checkUpgrade" and any other app "/appSelfUpgrade".
    this.path = ApkPathHelper.isOpenAppType() ? openPath : inHousePath;
    return this;
  }

  /***
   * 构建url
   *
   */
  public final String buildUrl() {
    // The DOMESTIC channel builds the check-upgrade host and OVERSEAS the report host. Each starts
    // from a default host, replaced by app type, and for the two export types by region: "IN",
    // "RU", or any other region including null.
    StringBuilder stringBuilder = new StringBuilder("https://");
    switch (channel) {
      case Channel.DOMESTIC:
        String serverUrl = "appupgrade.mobile-cn.example";
        // Example: app type EX with region "RU" picks the RU export host, while an app type with
        // no case keeps the initial default.
        switch (SdkConfig.getAppType()){
          case DOMESTIC_OPEN:
            serverUrl = "appupgradecp.mobile-cn.example";
            break;
          case EX:
            String countryCode = ApkPathHelper.getRegion();
            if ("IN".equals(countryCode)) {
              serverUrl = "exappupgrade.mobile-global.example";
            } else if ("RU".equals(countryCode)){
              serverUrl = "ru-exappupgrade.mobile-global.example";
            }else {
              serverUrl = "asia-exappupgrade.mobile-global.example";
            }
            break;
          case EX_OPEN:
            String countryCode1 = ApkPathHelper.getRegion();
            if ("IN".equals(countryCode1)) {
              serverUrl = "exappupgradecp.mobile-global.example";
            } else if ("RU".equals(countryCode1)){
              serverUrl = "ru-exappupgradecp.mobile-global.example";
            }else {
              serverUrl = "asia-exappupgradecp.mobile-global.example";
            }
            break;
          default:
            break;
        }
        // Open-platform apps read the host under the key ending in "_open" and the other prefix;
        // the computed host is passed as the lookup's default argument.
        boolean openPlatform = ApkPathHelper.isOpenAppType();
        String preFix = openPlatform ? "com.vivo.upgrade.library" : "com.vivo.upgradelibrary";
        String key = openPlatform ? "appupgrade_checkupgrade_key_open" : "appupgrade_checkupgrade_key";

        String mainHost =
            ConfigManager.getInstance().getString(key, serverUrl, preFix);

        stringBuilder.append(mainHost);
        break;
      case Channel.OVERSEAS:
        String serverUrl2 = "stappupgrade.mobile-cn.example";
        switch (SdkConfig.getAppType()){
          case DOMESTIC_OPEN:
            serverUrl2 = "stappupgradecp.mobile-cn.example";
            break;
          case EX:
            String countryCode = ApkPathHelper.getRegion();
            if ("IN".equals(countryCode)) {
              serverUrl2 = "st-exappupgrade.mobile-global.example";
            } else if ("RU".equals(countryCode)){
              serverUrl2 = "ru-st-exappupgrade.mobile-global.example";
            }else {
              serverUrl2 = "asia-st-exappupgrade.mobile-global.example";
            }
            break;
          case EX_OPEN:
            String countryCode1 = ApkPathHelper.getRegion();
            if ("IN".equals(countryCode1)) {
              serverUrl2 = "st-exappupgradecp.mobile-global.example";
            } else if ("RU".equals(countryCode1)){
              serverUrl2 = "ru-st-exappupgradecp.mobile-global.example";
            }else {
              serverUrl2 = "asia-st-exappupgradecp.mobile-global.example";
            }
            break;
          default:
            break;
        }

        // Same lookup scheme as the check-upgrade branch, but with the report keys.
        boolean openPlatform2 = ApkPathHelper.isOpenAppType();
        String preFix2 = openPlatform2 ? "com.vivo.upgrade.library" : "com.vivo.upgradelibrary";
        String key2 = openPlatform2 ? "appupgrade_report_key_open" : "appupgrade_report_key";

        String mainHost2 =
            ConfigManager.getInstance().getString(key2, serverUrl2, preFix2);

        stringBuilder.append(mainHost2);
        break;
      default:
        break;
    }
    return stringBuilder.append(this.path).toString();
  }

  /**
   * 渠道
   */
  public final static class Channel {
    /**
     * Channel values choose which host family buildUrl uses; the values are only compared, never
     * combined.
     */
    public static final int DOMESTIC = 0x01;

    public static final int OVERSEAS = 0x02;

    public static final int DOMESTIC_OPEN = 0x03;
  }

  /**
   * 环境
   */
  public final static class Environment {
    public static final int RELEASE = 0x01;

    public static final int TEST = 0x02;
  }
}
